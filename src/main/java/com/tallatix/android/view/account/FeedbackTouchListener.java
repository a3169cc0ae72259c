package com.tallatix.android.view.account;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch event.
 */
class FeedbackTouchListener implements View.OnTouchListener {

    /** Parent activity. */
    final FeedBackCustomActivity activity;

    /**
     * Constructor.
     * 
     * @param parent
     *            activity
     */
    FeedbackTouchListener(FeedBackCustomActivity parent) {
        activity = parent;
    }

    /**
     * Handles touch events.
     * 
     * @param v
     *            touched
     * @param event
     *            event on touch
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch-down stops the auto-scroll in FeedbackScrollListener. Returning false still
        // lets the view handle the event normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.userTouched = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
        }
        return false;
    }

}
