/*
 * Download callback that cancels a request with the DownloadManager when it reports an error. A
 * cancel notice is routed through onError with a null error, so the request is cancelled there
 * again.
 */
package com.tallatix.android.common.task;

import com.tallatix.android.common.download.DownloadCallbackAdapter;
import com.tallatix.android.common.download.DownloadManager;
import com.tallatix.android.common.download.DownloadRequest;

final class FailureHandler extends DownloadCallbackAdapter {
    @Override
    public void onError(DownloadRequest downloadRequest, Throwable error) {
        super.onError(downloadRequest, error);
        DownloadManager.getInstance().cancel(downloadRequest);
    }
    @Override
    public void onCancel(DownloadRequest downloadRequest) {
        super.onCancel(downloadRequest);
        onError(downloadRequest,null);
    }
}
