/*
 * Restarts the update download with the activity and update info captured when the notification
 * was set up.
 */
package com.tallatix.android.common.stats;

import android.app.Activity;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.UpdateInfo;

/**
 * Called when the failed-download notification is tapped ("点击重新下载"): downloads the update
 * again.
 */
class UpdateNotificationCallback implements CallBackInterface {
	final UpdateManager host;
	final Activity activity;
	final UpdateInfo info;

	UpdateNotificationCallback(UpdateManager host, Activity activity, UpdateInfo info) {
		this.host = host;
		this.activity = activity;
		this.info = info;
	}

	@Override
	public Object callBack(Object obj) {
		// Ignores the object passed in and always returns null.
		host.startDownload(activity, info);
		return null;
	}
}
