/*
 * Runs one settle frame of its SlidingMenu; stepSettle reposts it while the scroller runs.
 */
package com.tallatix.android.view.customControls.slidingLayer;

class SettleRunnable implements Runnable {
    final SlidingMenu menu;

    SettleRunnable(SlidingMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        menu.stepSettle();
    }
}
