/*
 * Crops the image with clipImage, stores it in activity.clipBitmap and calls setIsNotClip on the
 * clip view, in that order. It then posts ClipUiUpdater to the UI thread, which reads the bitmap
 * from that field, so the field has to be set before the post.
 */
package com.tallatix.android.view.account;

import com.tallatix.android.view.dialog.LoadingDialog;

class ClipRunnable implements Runnable {
    final ClipActivity activity;
    final LoadingDialog dialog;
    ClipRunnable(ClipActivity activity, LoadingDialog dialog1) {
        this.activity = activity;
        this.dialog = dialog1;
    }

    @Override
    public void run() {
        activity.clipBitmap = activity.clipImage();
        activity.clipView.setIsNotClip();
        activity.runOnUiThread(new ClipUiUpdater(this));
    }
}
