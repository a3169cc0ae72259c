/*
 * Handles the cancel button of a prompt: a forced prompt exits the app, and any other prompt
 * closes the dialog it was made for.
 */
package com.tallatix.android.common.stats;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.view.dialog.MessageDialog;

/**
 * Cancel button of the update and install prompts. A forced update cannot be put off, so its
 * cancel leaves the app as the forced-update dialog's cancel does; otherwise the prompt closes.
 */
class UpdatePromptCancelListener implements View.OnClickListener {
	final UpdateManager host;
	final boolean forceUpdate;
	final Activity activity;
	final MessageDialog dialog;

	UpdatePromptCancelListener(UpdateManager host, boolean forceUpdate, Activity activity, MessageDialog dialog) {
		this.host = host;
		this.forceUpdate = forceUpdate;
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (forceUpdate) {
			// The prompt is not closed first; leaving the app takes its place.
			AppUiHelper.releaseAndExitApp(activity);
		} else {
			// cancel() also dismisses the dialog, so any dismiss listener set on it runs as well.
			dialog.cancel();
		}
	}
}
