/*
 * A ViewPager that stops its parent from taking over drags, except when a drag pushes past the
 * first or last page. It also stops intercepting moves while webViewCanSliding is set.
 * onPageScrolled records the position and pixel offset, and dispatchTouchEvent checks them against
 * itemCount to find those edges.
 */
package com.tallatix.android.view.bookstore.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class InterceptLayoutViewPager extends ViewPager {
    private int lastTouchX;
    /**
     * Page count compared with currentPage to find the last page. It stays 0 until setItemCount is
     * called.
     */
    private int itemCount;
    private int currentPage;
    private int scrollOffset;
    private boolean webViewCanSliding = false;

    public InterceptLayoutViewPager(Context context) {
        super(context);
    }

    public InterceptLayoutViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemCount(int count) {
        itemCount = count;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean z = true;
        try {
            int xPosition = (int) ev.getX();
            int yPosition = (int) ev.getY();
            ViewParent parent = getParent();
            switch (ev.getAction()) {
                // ACTION_DOWN: each gesture starts with webViewCanSliding false and the parent
                // barred from intercepting.
                case 0:
                    webViewCanSliding = false;
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case 2:
                    int movedX = xPosition - lastTouchX;
                    // ACTION_MOVE: movedX is the change since the previous event, because
                    // lastTouchX is updated on every event. Example: with itemCount 3, settled on
                    // page 2 with offset 0, a finger moving left gives movedX < 0, so the parent
                    // may take the gesture.
                    if ((currentPage == 0 && movedX > 0 && scrollOffset == 0) || (currentPage == itemCount - 1 && movedX < 0 && scrollOffset == 0)) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                default:
                    break;
            }
            lastTouchX = xPosition;
            z = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If anything above throws, the stack trace is printed and the event is reported as
        // handled.
        return z;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            switch (ev.getAction()) {
                case 2:
                    // While this is set, moves are never intercepted, so the child keeps the drag.
                    if (webViewCanSliding) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        currentPage = position;
        scrollOffset = offsetPixels;
        super.onPageScrolled(position, offset, offsetPixels);
    }

    public boolean isWebViewCanSliding() {
        return webViewCanSliding;
    }

    public void setWebViewCanSliding(boolean webViewCanSliding) {
        this.webViewCanSliding = webViewCanSliding;
    }
}
