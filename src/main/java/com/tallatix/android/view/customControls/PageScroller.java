/*
 * A Scroller with a decelerating curve whose two startScroll overloads both ignore any given
 * duration and always take 400 ms, so a full page turn and a short settle last the same time.
 */
package com.tallatix.android.view.customControls;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * A pager scroller that turns every page in the same time, however far the finger moved.
 */
public class PageScroller extends Scroller {

    private static final int DURATION = 400;

    public PageScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
