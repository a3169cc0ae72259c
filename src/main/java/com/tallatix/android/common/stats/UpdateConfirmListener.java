/*
 * Confirm button of the update prompt. It closes the prompt; a forced update then runs
 * checkUpdate, which blocks the app behind a progress dialog, and an optional one runs
 * startDownload, a background download shown in a notification. Either does nothing while the
 * static updating flag is set.
 */
package com.tallatix.android.common.stats;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.model.UpdateInfo;
import com.tallatix.android.view.dialog.MessageDialog;

class UpdateConfirmListener implements android.view.View.OnClickListener {
    final UpdateManager host;
    final MessageDialog dialog;
    final boolean forceUpdate;
    final Activity activity;
    final UpdateInfo info;

    UpdateConfirmListener(UpdateManager host, MessageDialog dialog, boolean forceUpdate, Activity activity, UpdateInfo info) {
        this.host = host;
        this.dialog = dialog;
        this.forceUpdate = forceUpdate;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(View paramView) {
        dialog.cancel();
        if (forceUpdate) {
        	host.checkUpdate(activity, info);
        } else {
        	host.startDownload(activity, info);
        }
    }
}
