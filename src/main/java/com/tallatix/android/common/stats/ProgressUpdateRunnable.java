/*
 * Runs on the UI thread for each progress report of the forced-update download, writing the
 * percentage into the UpdateManager's dialog progress bar, throttled through the manager's shared
 * lastProgressTime.
 */
package com.tallatix.android.common.stats;

class ProgressUpdateRunnable implements Runnable {
	final UpdateProgressListener owner;
	final int progress;

	ProgressUpdateRunnable(UpdateProgressListener updateprogresslistener, int progress) {
		owner = updateprogresslistener;
		this.progress = progress;
	}

	@Override
	public void run() {
		// refresh the progress bar at most once per second
		if (System.currentTimeMillis() - owner.host.lastProgressTime >= 1000) {
			owner.host.lastProgressTime = System.currentTimeMillis();
			if (owner.host.dialog != null) {
				owner.host.dialog.getProgressBar().setProgress(progress);
			}
		}
	}
}
