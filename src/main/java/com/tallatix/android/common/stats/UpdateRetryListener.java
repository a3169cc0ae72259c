/*
 * Retry button of the update-failed dialog: it closes the dialog and starts the forced update
 * again through checkUpdate.
 */
package com.tallatix.android.common.stats;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.model.UpdateInfo;
import com.tallatix.android.view.dialog.MessageDialog;

class UpdateRetryListener implements android.view.View.OnClickListener {
	final UpdateManager host;
	final MessageDialog dialog;
	final Activity activity;
	final UpdateInfo info;

	UpdateRetryListener(UpdateManager host, MessageDialog dialog,
			Activity activity, UpdateInfo info) {
		this.host = host;
		this.dialog = dialog;
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void onClick(View view) {
		dialog.cancel();
		// Cleared here because checkUpdate returns early while the flag is set, and the forced
		// flow's error path leaves it set.
		UpdateManager.updating = false;
		host.checkUpdate(activity, info);
	}
}
