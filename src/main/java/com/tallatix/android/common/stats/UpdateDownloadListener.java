/*
 * Download callbacks for the optional, notification-based update started by startDownload. Each
 * outcome first lets the adapter update the notification, then clears UpdateManager's static
 * updating flag so a new update can be started; a success also launches the installer on the
 * downloaded file.
 */
package com.tallatix.android.common.stats;

import android.app.Activity;

import com.tallatix.android.common.download.DownloadCallbackAdapter;
import com.tallatix.android.common.download.DownloadManager;
import com.tallatix.android.common.download.DownloadNotification;
import com.tallatix.android.common.download.DownloadRequest;
import com.tallatix.android.common.util.CommonUtil;

class UpdateDownloadListener extends DownloadCallbackAdapter {
    final UpdateManager host;
    final Activity activity;

    UpdateDownloadListener(UpdateManager host, DownloadNotification notification, Activity activity) {
        super(notification);
        this.host = host;
        this.activity = activity;
    }

    @Override
    public void onSuccess(DownloadRequest request, byte[] data) {
        super.onSuccess(request, data);
        // The updating flag is cleared before the installer is launched.
        UpdateManager.updating = false;
        CommonUtil.installApk(activity, request.getTargetFile().getAbsolutePath());
    }

    @Override
    public void onError(DownloadRequest request, Throwable error) {
        super.onError(request, error);
        // A failed request is marked resumable and queued again through the download manager, and
        // the flag is still cleared afterwards.
        request.setResumable(true);
        DownloadManager.getInstance().enqueue2(request);
        UpdateManager.updating = false;
    }

    @Override
    public void onCancel(DownloadRequest request) {
    }

    @Override
    public void onComplete(DownloadRequest request) {
        super.onComplete(request);
        UpdateManager.updating = false;
    }
}
