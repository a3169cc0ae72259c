package com.tallatix.android.common.stats;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tallatix.android.common.util.AppUiHelper;

class UpdateKeyListener implements android.content.DialogInterface.OnKeyListener {
	final UpdateManager host;
	final Activity activity;

	UpdateKeyListener(UpdateManager updatemanager, Activity activity1) {
		host = updatemanager;
		activity = activity1;
	}

	@Override
	public boolean onKey(DialogInterface dialoginterface, int paramInt,
			KeyEvent paramKeyEvent) {
		// 4 is the back key
		if (paramInt == 4) {
			AppUiHelper.releaseAndExitApp(activity);
		}
		// Returning true consumes every key, so nothing closes the dialog this way, and back also
		// clears the session.
		return true;
	}
}
