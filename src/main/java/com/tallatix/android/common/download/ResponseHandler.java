/*
 * Runs on its own thread for each reply that DownloadCallback receives. A 200 or 206 body is
 * appended to the target file and the task leaves the manager's map. An invalid result is deleted
 * and retried with a raised priority; a valid one reaches onSuccess. Other status codes are
 * reported as errors. Exceptions become a cancel or an error depending on whether the task was
 * stopped.
 */
package com.tallatix.android.common.download;

import com.tallatix.android.common.exception.ClientException;

import retrofit2.Response;

class ResponseHandler implements Runnable {
    final Response response;
    final DownloadCallback parent;

    ResponseHandler(DownloadCallback parent, Response response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public void run() {
        DownloadManager manager = DownloadManager.getInstance();
        try {
            if (response.code() == 200 || response.code() == 206) {
                byte[] data = manager.saveResponse(parent.task.request, response);
                // Removed before any retry: the task still has its call, so startDownload would
                // otherwise see a running task and merge into it instead of starting anew.
                manager.tasks.remove(parent.url);
                if (!parent.task.request.isValid()) {
                    // the saved file is broken: discard it and try once more
                    parent.task.request.getTargetFile().delete();
                    parent.task.request.setPriority(parent.task.request.getPriority() + 1);
                    manager.startDownload(parent.task.request, false);
                    return;
                }
                try {
                    parent.task.request.getListener().onSuccess(parent.task.request, data);
                } catch (Exception ignored) {
                }
            } else {
                try {
                    parent.task.request.getListener().onError(parent.task.request, new ClientException("出错了，返回的状态吗是" + response.code()));
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            try {
                if (parent.task.isStopped())
                    parent.task.request.getListener().onCancel(parent.task.request);
                else
                    parent.task.request.getListener().onError(parent.task.request, e);
            } catch (Exception ignored) {
            }
            e.printStackTrace();
        }
        // Skipped after a retry, whose call belongs to the new task.
        parent.task.call = null;
    }
}
