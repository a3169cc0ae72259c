/*
 * Filters keys on an update prompt: an optional prompt gets the dialog's default key handling, and
 * a forced prompt swallows every key and exits on back.
 */
package com.tallatix.android.common.stats;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tallatix.android.common.util.AppUiHelper;

/**
 * Keys on the update and install prompts: a forced prompt takes every key and back leaves the app;
 * an optional prompt lets back close it.
 */
class UpdatePromptKeyListener implements DialogInterface.OnKeyListener {
	final UpdateManager host;
	final boolean forceUpdate;
	final Activity activity;

	UpdatePromptKeyListener(UpdateManager host, boolean forceUpdate, Activity activity) {
		this.host = host;
		this.forceUpdate = forceUpdate;
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (!forceUpdate) {
			// Returning false leaves the key to the dialog, whose default back handling closes it.
			return false;
		}
		// Only the key-up of back exits, so one press triggers the exit once. The true below
		// swallows the key-down and every other key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			AppUiHelper.releaseAndExitApp(activity);
		}
		return true;
	}
}
