/*
 * Keeps the wanted paging state so a call from the page bridge's thread can be replayed where
 * setScrollEnabled runs.
 */
package com.tallatix.android.view.bookstore;

import com.tallatix.android.view.TDMainActivity;

/**
 * Turns the main screen's paging on or off for the page bridge, on the UI thread.
 */
class PagingRunnable implements Runnable {
    final TDMainActivity activity;
    final boolean enabled;

    PagingRunnable(TDMainActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        activity.setScrollEnabled(enabled);
    }
}
