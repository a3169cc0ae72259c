/*
 * Receives the broadcasts sent by one DownloadNotification's buttons and turns them into download
 * actions. Pause cancels the request through DownloadManager and resume starts it again, each
 * flipping the pause and resume buttons and the progress bar on the owner's notification. The
 * error view's tap clears the notification and runs the owner's callback. The button id arrives as
 * an int extra, and the cases match the owner's button constants.
 */
package com.tallatix.android.common.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tallatix.android.androidread.R;

class NotificationActionReceiver extends BroadcastReceiver {
    final int notificationId;
    final DownloadRequest request;
    final DownloadNotification owner;

    NotificationActionReceiver(DownloadNotification owner, int notificationId, DownloadRequest request) {
        this.owner = owner;
        this.notificationId = notificationId;
        this.request = request;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent filter already limits delivery to this action; the check repeats it against
        // the owner's prefix and this id.
        if ((owner.actionName + notificationId).equals(intent.getAction())) {
            // A missing extra gives -1, which falls to the default branch and does nothing.
            int code = intent.getIntExtra("intent_button_id", -1);
            switch (code) {
                // Pause cancels the request, then swaps the pause button for resume, hides the bar
                // and redraws; before the first progress update there is no notification yet.
                case 1002: // 暂停
                    DownloadManager.getInstance().cancel(request);
                    if (owner.notification == null) {
                        break;
                    }
                    owner.notification.contentView.setViewVisibility(
                            R.id.btn_notification_download_pause, View.GONE);
                    owner.notification.contentView.setViewVisibility(
                            R.id.btn_notification_download_resume, View.VISIBLE);
                    owner.notification.contentView.setViewVisibility(
                            R.id.notification_download_layout_pb, View.GONE);
                    owner.notificationManager.notify(notificationId, owner.notification);
                    break;
                case 1001: // 继续
                    // Without a built notification there is nothing to redraw, so only the
                    // download starts again.
                    if (owner.notification == null) {
                        DownloadManager.getInstance().download(request);
                        break;
                    }
                    owner.notification.contentView.setViewVisibility(
                            R.id.btn_notification_download_pause, View.VISIBLE);
                    owner.notification.contentView.setViewVisibility(
                            R.id.btn_notification_download_resume, View.GONE);
                    owner.notification.contentView.setViewVisibility(
                            R.id.notification_download_layout_pb, View.VISIBLE);
                    owner.notificationManager.notify(notificationId, owner.notification);
                    DownloadManager.getInstance().download(request); // 继续下载
                    break;
                case 1003: // 失败点击取消通知状态
                    // The callback receives null, and it runs only when the owner has one set
                    // through setCallback.
                    owner.notificationManager.cancel(notificationId);

                    if (owner.callback != null) {
                        owner.callback.callBack(null);
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
