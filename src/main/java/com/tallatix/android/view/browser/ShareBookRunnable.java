package com.tallatix.android.view.browser;

import android.view.Gravity;

import com.tallatix.android.view.customControls.ShareBookPopup;

/**
 * Opens the share popup with what a page asked to share, in the bridge's argument order.
 */
class ShareBookRunnable implements Runnable {
    final BaseBrowserActivity activity;
    final String[] args;
    final int awardFlag;
    final int fromType;

    ShareBookRunnable(BaseBrowserActivity activity, String[] args, int awardFlag, int fromType) {
        this.activity = activity;
        this.args = args;
        this.awardFlag = awardFlag;
        this.fromType = fromType;
    }

    @Override
    public void run() {
        new ShareBookPopup(activity, args[0], args[1], args[2], args[3], args[4], awardFlag, fromType)
                .showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
