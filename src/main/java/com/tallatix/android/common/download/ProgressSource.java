package com.tallatix.android.common.download;

import com.tallatix.android.common.util.PreferenceUtil;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

class ProgressSource extends ForwardingSource {
    final ProgressResponseBody owner;

    long totalRead = 0;
    private long knownLength;

    ProgressSource(ProgressResponseBody owner, Source delegate) {
        super(delegate);
        this.owner = owner;
        knownLength = PreferenceUtil.getLong(this.owner.request.getUrl());
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        // Without a Content-Length (-1) the full length is known at the end of the stream: the
        // bytes on disk before plus all that was read.
        long completeLength = owner.body.contentLength() != -1 ? owner.body.contentLength()
                : bytesRead == -1 ? owner.resumeOffset + totalRead : -1;
        // The stored length only grows. A resumed range response reports just the remaining bytes,
        // so the full length saved earlier is kept.
        if (completeLength > knownLength) {
            PreferenceUtil.putLong(owner.request.getUrl(), completeLength);
            knownLength = completeLength;
        }
        // End of stream (-1) adds nothing and is reported as done. Example: 400 bytes on disk plus
        // 100 read reports 500.
        totalRead += bytesRead != -1 ? bytesRead : 0;
        // Listener errors, including a null listener, are swallowed so they never break the read.
        try {
            owner.request.getListener().onProgress(owner.request, totalRead + owner.resumeOffset,
                    knownLength, bytesRead == -1);
        } catch (Exception ignored) {

        }
        return bytesRead;
    }
}
