/*
 * Wraps a download response body so that reads go through ProgressSource, which reports progress
 * to the request's listener. resumeOffset is the target file's length when the body is wrapped,
 * the bytes already on disk that the range header skipped. source() builds the wrapped stream once
 * and returns it again on later calls.
 */
package com.tallatix.android.common.download;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    final ResponseBody body;
    final DownloadRequest request;
    private BufferedSource bufferedSource;
    long resumeOffset = 0;

    public ProgressResponseBody(ResponseBody body, DownloadRequest request) {
        super();
        this.body = body;
        this.request = request;
        resumeOffset = this.request.getTargetFile().length();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ProgressSource(this, source);
    }
}
