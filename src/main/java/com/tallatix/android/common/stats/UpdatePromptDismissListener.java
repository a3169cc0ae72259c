package com.tallatix.android.common.stats;

import android.content.DialogInterface;

/**
 * When a prompt closes without an update under way, the manager lets go of its activity.
 */
class UpdatePromptDismissListener implements DialogInterface.OnDismissListener {
	final UpdateManager host;

	UpdatePromptDismissListener(UpdateManager updatemanager) {
		host = updatemanager;
	}

	@Override
	public void onDismiss(DialogInterface dialoginterface) {
		if (!UpdateManager.updating) {
			host.activity = null;
		}
	}
}
