/*
 * On the UI thread, hands the parent's loading dialog and the cropped clipBitmap to
 * ClipActivity.uploadClip.
 */
package com.tallatix.android.view.account;

class ClipUiUpdater implements Runnable {
    final ClipRunnable parent;
    ClipUiUpdater(ClipRunnable clipRunnable) {
        this.parent = clipRunnable;
    }

    @Override
    public void run() {
        parent.activity.uploadClip(parent.dialog, parent.activity.clipBitmap);
    }
}
