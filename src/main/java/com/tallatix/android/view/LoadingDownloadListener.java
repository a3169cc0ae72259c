/*
 * Listener for a download started from the loading screen. It passes the notification to
 * DownloadCallbackAdapter and builds on the base handling: a toast when the download starts, APK
 * installation on success, and a failure toast plus requeue on error.
 */
package com.tallatix.android.view;

import android.app.Activity;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.download.DownloadCallbackAdapter;
import com.tallatix.android.common.download.DownloadManager;
import com.tallatix.android.common.download.DownloadNotification;
import com.tallatix.android.common.download.DownloadRequest;
import com.tallatix.android.common.util.CommonUtil;

class LoadingDownloadListener extends DownloadCallbackAdapter {

    final LoadingActivity activity;
    final Activity context;
    final DownloadRequest task;

    LoadingDownloadListener(LoadingActivity activity, DownloadNotification notification, Activity context, DownloadRequest task) {
        super(notification);
        this.activity = activity;
        this.context = context;
        this.task = task;
    }

    @Override
    public void onStart(DownloadRequest request) {
        // The toast is shown for every start; the request itself is not inspected.
        CommonUtil.showToast(R.string.start_download_prompt, true);
    }

    @Override
    public void onSuccess(DownloadRequest request, byte[] data) {
        // After the base handling runs, the target file's absolute path is passed to the APK
        // installer with the stored context.
        super.onSuccess(request, data);
        CommonUtil.installApk(context, request.getTargetFile().getAbsolutePath());
    }

    @Override
    public void onError(DownloadRequest request, Throwable error) {
        // After base handling and the toast, the stored task is marked resumable and queued
        // again, so the manager resumes it.
        super.onError(request, error);
        CommonUtil.showToast(R.string.download_failed, true);
        // The resumable flag is set on the task given at construction, while the request passed to
        // this callback is the one that gets queued.
        task.setResumable(true);
        DownloadManager.getInstance().enqueue2(request);
    }
}
