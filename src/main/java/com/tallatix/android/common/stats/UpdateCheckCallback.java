/*
 * Receives the update info that checkUpdate fetches when no download URL is known yet. A result
 * with a non-empty source URL starts the forced download, and anything else (a null result or an
 * empty URL) shows the retry dialog.
 */
package com.tallatix.android.common.stats;

import android.app.Activity;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.UpdateInfo;

class UpdateCheckCallback implements CallBackInterface {
	final UpdateManager host;
	final Activity activity;

	UpdateCheckCallback(UpdateManager host, Activity activity) {
		this.host = host;
		this.activity = activity;
	}

	@Override
	public Object callBack(Object obj) {
		if (obj != null) {
			host.updateInfo = (UpdateInfo) obj;
			if (host.updateInfo != null && host.updateInfo.getSrc() != null && host.updateInfo.getSrc().length() > 0) {
				host.startDownloadTask();
			} else {
				host.showUpdateFailed(activity, host.updateInfo);
			}
		} else {
			host.showUpdateFailed(activity, host.updateInfo);
		}
		return null;
	}
}
