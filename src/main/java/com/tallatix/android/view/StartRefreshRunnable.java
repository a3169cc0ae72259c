/*
 * Posted task that, when run, asks the main activity's guide manager to back up the bookshelf.
 */
package com.tallatix.android.view;

class StartRefreshRunnable implements Runnable {
    final TDMainActivity activity;

    StartRefreshRunnable(TDMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.guideManager.backupBookShelf();
    }
}
