/*
 * Keeps the feedback list pinned to its newest entry before each draw, until the user touches it.
 * FeedbackTouchListener sets userTouched on touch down. The send and reset listeners clear it,
 * which turns the pinning back on.
 */
package com.tallatix.android.view.account;

import android.view.View;
import android.view.ViewTreeObserver;

import com.tallatix.android.common.util.CommonUtil;

/**
 * Scroll to the bottom.
 */
class FeedbackScrollListener implements ViewTreeObserver.OnPreDrawListener {

    /** Parent activity. */
    final FeedBackCustomActivity activity;

    /**
     * Constructor.
     * 
     * @param parent
     *            parent
     */
    FeedbackScrollListener(FeedBackCustomActivity parent) {
        activity = parent;
    }

    /**
     * Scrolls to the correct position.
     */
    @Override
    public boolean onPreDraw() {
        try {
            if (!activity.userTouched) {
                // On SDKs below the activity's threshold it only jumps to the end. Newer ones also
                // line up the last row's bottom exactly.
                if (CommonUtil.getSdkVersion() < activity.minSdkVersionForScroll) {
                    activity.listView.setSelection(activity.adapter.getCount());
                } else {
                    if (activity.listView.getLastVisiblePosition() < activity.adapter
                            .getCount() - 1) {
                        activity.listView.setSelection(activity.adapter.getCount());
                    } else {
                        // Scrolls by how far the last child's bottom overshoots the list's bottom
                        // edge less its padding. For example, child top 900 and height 200 give
                        // 1100; list top 100, height 1000 and padding 20 give 1080; so it scrolls
                        // by 20. A negative value scrolls up.
                        View lastView;
                        lastView = activity.listView.getChildAt(activity.listView
                                .getChildCount() - 1);
                        int[] location = new int[2];
                        lastView.getLocationOnScreen(location);
                        int top = location[1];
                        int philBottom = top + lastView.getMeasuredHeight();

                        activity.listView.getLocationOnScreen(location);
                        int listViewBottom = location[1]
                                + activity.listView.getMeasuredHeight()
                                - activity.listView.getPaddingBottom();
                        activity.scrollListBy(philBottom - listViewBottom);
                    }
                }
            }
            // Returning true in both paths lets the draw go ahead. Errors are swallowed, such as
            // the null child that getChildAt returns for an empty list.
            return true;
        } catch (Exception ex) {
            return true;
        }
    }

}
