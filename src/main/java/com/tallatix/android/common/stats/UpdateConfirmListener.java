package com.tallatix.android.common.stats;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.model.UpdateInfo;
import com.tallatix.android.view.dialog.MessageDialog;

/**
 * Positive button of the update prompt. Forced updates take the modal checkUpdate flow, and
 * optional ones download in the background.
 */
class UpdateConfirmListener implements android.view.View.OnClickListener {
    final UpdateManager host;
    final MessageDialog dialog;
    final boolean forceUpdate;
    final Activity activity;
    final UpdateInfo info;

    UpdateConfirmListener(UpdateManager updatemanager, MessageDialog s1, boolean flag, Activity activity1, UpdateInfo updateinfo) {
        host = updatemanager;
        dialog = s1;
        forceUpdate = flag;
        activity = activity1;
        info = updateinfo;
    }

    @Override
    public void onClick(View paramView) {
        // The prompt is closed before either download path begins.
        dialog.cancel();
        if (forceUpdate) {
        	host.checkUpdate(activity, info);
        } else {
        	host.startDownload(activity, info);
        }
    }
}
