/*
 * Default download callbacks that forward events to an optional DownloadNotification. Progress
 * redraws it, an error swaps in the error view, and success or completion removes it. Every hook
 * skips the notification when it is null, and onStart and onCancel do nothing, so subclasses
 * override only the hooks they need.
 */
package com.tallatix.android.common.download;

public class DownloadCallbackAdapter {

    public DownloadNotification listener;

    public DownloadCallbackAdapter() {
        this(null);
    }

    public DownloadCallbackAdapter(DownloadNotification listener) {
        this.listener = listener;
    }

    public void onStart(DownloadRequest request) {
    }

    public void onSuccess(DownloadRequest request, byte[] bytes) {
        if (listener != null) {
            listener.dispose();
        }
    }

    public void onError(DownloadRequest request, Throwable t) {
        if (listener != null) {
            listener.showError();
        }
    }

    public void onProgress(DownloadRequest request, long rate, long total, boolean isDone) {
        if (listener != null) {
            listener.updateProgress(rate, total);
        }
    }

    public void onCancel(DownloadRequest request) {

    }

    public void onComplete(DownloadRequest request) {
        if (listener != null) {
            listener.dispose();
        }
    }
}
