/*
 * Posted to the UI thread when the forced-update download fails, to show the manager's retry
 * dialog.
 */
package com.tallatix.android.common.stats;

class RetryUpdateRunnable implements Runnable {
	final UpdateProgressListener owner;

	RetryUpdateRunnable(UpdateProgressListener updateprogresslistener) {
		owner = updateprogresslistener;
	}

	@Override
	public void run() {
		owner.host.showUpdateFailed(owner.host.activity, owner.host.updateInfo);
	}
}
