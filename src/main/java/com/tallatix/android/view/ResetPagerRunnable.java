/*
 * Posted task that moves the main activity's root view pager back to its first page.
 */
package com.tallatix.android.view;

class ResetPagerRunnable implements Runnable {
    final TDMainActivity activity;

    ResetPagerRunnable(TDMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.rootViewPager.setCurrentItem(0);
    }
}
