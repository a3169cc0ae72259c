/*
 * Posted task that removes the main activity's guide view from its layout and clears the field, so
 * the view is treated as gone afterwards.
 */
package com.tallatix.android.view;

class RemoveViewRunnable implements Runnable {
    final TDMainActivity activity;

    RemoveViewRunnable(TDMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.guideLayout.removeView(activity.guideView);
        activity.guideView = null;
    }
}
