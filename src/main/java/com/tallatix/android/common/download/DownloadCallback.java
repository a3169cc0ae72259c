/*
 * Retrofit callback for an enqueued streaming download. A reply is handed to a new thread running
 * ResponseHandler, so the body is read off the callback thread. A failure goes to the request's
 * listener as a cancel if the task was stopped, otherwise as an error.
 */
package com.tallatix.android.common.download;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DownloadCallback implements Callback<ResponseBody> {
    final String url;
    final DownloadManager.DownloadTask task;

    DownloadCallback(DownloadManager.DownloadTask task, String url) {
        this.task = task;
        this.url = url;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        new Thread(new ResponseHandler(this, response)).start();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable e) {
        try {
            if (task.isStopped()) {
                task.request.getListener().onCancel(task.request);
            } else
                task.request.getListener().onError(task.request, e);
        } catch (Exception ignored) {
        }

        // Clearing call makes the task count as stopped, so refreshTasks or startDownload may
        // start it again later.
        task.call = null;
    }
}
