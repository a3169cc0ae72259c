/*
 * Builds a share popup from a page's share arguments plus the award and source flags, and shows it
 * across the bottom of the activity's window. Creating and showing the popup touches views, so
 * run() belongs on the main thread.
 */
package com.tallatix.android.view.browser;

import android.app.Activity;
import android.view.Gravity;

import com.tallatix.android.view.customControls.ShareBookPopup;

/**
 * Opens the share popup with what a page asked to share. The bridge's arguments are title, rename
 * (the activity type), description, shareUrl and imgUrl; the popup takes title, text, image URL,
 * URL base and activity type.
 */
public class ShareBookRunnable implements Runnable {
    final Activity activity;
    final String[] args;
    final int awardFlag;
    final int fromType;

    public ShareBookRunnable(Activity activity, String[] args, int awardFlag, int fromType) {
        this.activity = activity;
        this.args = args;
        this.awardFlag = awardFlag;
        this.fromType = fromType;
    }

    @Override
    public void run() {
        // args must hold at least five entries; the popup gets them in the order 0, 2, 4, 3, 1,
        // followed by the two flags.
        new ShareBookPopup(activity, args[0], args[2], args[4], args[3], args[1], awardFlag, fromType)
                .showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
