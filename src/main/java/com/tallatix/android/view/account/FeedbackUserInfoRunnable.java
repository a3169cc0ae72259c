package com.tallatix.android.view.account;

import android.util.Log;

/**
 * Update user info.
 */
class FeedbackUserInfoRunnable implements Runnable {

    /** Parent activity. */
    final FeedBackCustomActivity activity;

    /**
     * Constructor.
     * 
     * @param parent
     *            activity
     */
    FeedbackUserInfoRunnable(FeedBackCustomActivity parent) {
        activity = parent;
    }

    /**
     * Updates the info.
     */
    @Override
    public void run() {
        // The result of updateUserInfo is only logged; nothing else uses it.
        Log.e("updateUserInfo", "" + activity.feedbackAgent.updateUserInfo());
    }
}
