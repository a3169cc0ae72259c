package com.tallatix.android.common.stats;

import android.app.Activity;

import com.tallatix.android.common.download.DownloadCallbackAdapter;
import com.tallatix.android.common.download.DownloadManager;
import com.tallatix.android.common.download.DownloadNotification;
import com.tallatix.android.common.download.DownloadRequest;
import com.tallatix.android.common.util.CommonUtil;

/**
 * Listener for the background download. The super calls keep the notification in step with the
 * request.
 */
class UpdateDownloadListener extends DownloadCallbackAdapter {
    final UpdateManager host;
    final Activity activity;

    UpdateDownloadListener(UpdateManager updatemanager, DownloadNotification downloadnotification, Activity activity1) {
        super(downloadnotification);
        host = updatemanager;
        activity = activity1;
    }

    @Override
    public void onSuccess(DownloadRequest downloadrequest, byte abyte0[]) {
        super.onSuccess(downloadrequest, abyte0);
        // The flag is cleared before the installer is launched.
        UpdateManager.updating = false;
        CommonUtil.installApk(activity, downloadrequest.getTargetFile().getAbsolutePath());
    }

    @Override
    public void onError(DownloadRequest downloadrequest, Throwable throwable) {
        super.onError(downloadrequest, throwable);
        // The failed request is re-enqueued as resumable. Because updating is also cleared, a new
        // startDownload may run while it is queued.
        downloadrequest.setResumable(true);
        DownloadManager.getInstance().enqueue2(downloadrequest);
        UpdateManager.updating = false;
    }

    /**
     * Does nothing here, not even the superclass handling.
     */
    @Override
    public void onCancel(DownloadRequest downloadrequest) {
    }

    @Override
    public void onComplete(DownloadRequest downloadrequest) {
        super.onComplete(downloadrequest);
        UpdateManager.updating = false;
    }
}
