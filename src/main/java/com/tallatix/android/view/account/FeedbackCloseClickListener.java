package com.tallatix.android.view.account;

import android.view.View;

/**
 * Closes the activity.
 */
class FeedbackCloseClickListener implements View.OnClickListener {

    /** Parent activity. */
    final FeedBackCustomActivity activity;

    /**
     * Constructor.
     * 
     * @param parent
     *            activity
     */
    FeedbackCloseClickListener(FeedBackCustomActivity parent) {
        activity = parent;
    }

    /**
     * Closes the activity.
     * 
     * @param arg0
     *            unused
     */
    @Override
    public void onClick(View arg0) {
        // Only finishes the activity; nothing typed is sent or saved here.
        activity.finish();
    }

}
