package com.tallatix.android.view.account;

import android.view.View;

/**
 * Resets the state to enable scrolling during drawing of views.
 */
class FeedbackResetScrollClickListener implements View.OnClickListener {

    /** Parent activity. */
    final FeedBackCustomActivity activity;

    /**
     * Constructor.
     * 
     * @param parent
     *            activity
     */
    FeedbackResetScrollClickListener(FeedBackCustomActivity parent) {
        activity = parent;
    }

    /**
     * Resets the state to enable scrolling during drawing of views.
     * 
     * @param arg0
     *            unused
     */
    @Override
    public void onClick(View arg0) {
        // Clearing the flag lets FeedbackScrollListener pin the list to the bottom again on the
        // next draw.
        activity.userTouched = false;
    }

}
