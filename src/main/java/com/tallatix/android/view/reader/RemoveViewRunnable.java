/*
 * Removes the activity's overlay view from the root layout and clears the reference, so a second
 * run does nothing.
 */
package com.tallatix.android.view.reader;

class RemoveViewRunnable implements Runnable {
    final BookActivity activity;

    RemoveViewRunnable(final BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.overlayView != null) {
            this.activity.rootLayout.removeView(this.activity.overlayView);
            this.activity.overlayView = null;
        }
    }
}
