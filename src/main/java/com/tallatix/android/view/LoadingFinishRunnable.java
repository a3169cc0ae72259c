/*
 * Runnable that finishes the loading activity whenever it is run.
 */
package com.tallatix.android.view;

class LoadingFinishRunnable implements Runnable {

    final LoadingActivity activity;

    LoadingFinishRunnable(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
