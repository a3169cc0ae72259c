/*
 * Releases the update manager's activity when a prompt closes, unless the static updating flag
 * shows a download still needs it.
 */
package com.tallatix.android.common.stats;

import android.content.DialogInterface;

/**
 * When a prompt closes without an update under way, the manager lets go of its activity.
 */
class UpdatePromptDismissListener implements DialogInterface.OnDismissListener {
	final UpdateManager host;

	UpdatePromptDismissListener(UpdateManager host) {
		this.host = host;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!UpdateManager.updating) {
			host.activity = null;
		}
	}
}
