package com.tallatix.android.common.stats;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tallatix.android.common.util.AppUiHelper;

class UpdateKeyListener implements android.content.DialogInterface.OnKeyListener {
	final UpdateManager host;
	final Activity activity;

	UpdateKeyListener(UpdateManager host, Activity activity) {
		this.host = host;
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppUiHelper.releaseAndExitApp(activity);
		}
		// Returning true consumes every key, so nothing closes the dialog this way, and back also
		// exits the app.
		return true;
	}
}
