/*
 * Extends ViewPager with three additions: an offset listener fed with the absolute scroll measured
 * from the first page, a switch that turns all touch paging off, and a stored view index.
 * onPageScrolled computes the scroll and skips repeats and a zero width.
 * setSlideDirectionToDefault resets the repeat check so the next slide always reports.
 */
package com.tallatix.android.view.bookstore.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The main screen's root pager: the shelf at 0, the store at 1, anything after the store past
 * it. It reports its horizontal scroll to a ViewPagerCallback while sliding.
 */
public class TDMainRootViewPager extends ViewPager {
    private static final int PAGE_BOOKSHELF = 0;
    private static final int PAGE_BOOKSTORE = 1;

    public interface ViewPagerCallback {
        /**
         * range is the page width, scrollOffset how far the pager has scrolled from the shelf.
         */
        void onPageOffset(float range, float scrollOffset);
    }

    private ViewPagerCallback offsetListener;
    private boolean pagingEnabled = true;
    /**
     * Kept only for callers; the pager itself never reads it.
     */
    private int currentViewIndex;
    /**
     * The scroll last reported; -1 once the pager has settled, so the next slide always reports.
     */
    private int lastScrollX = -1;

    public TDMainRootViewPager(Context context) {
        super(context);
    }

    public TDMainRootViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageOffsetListener(ViewPagerCallback listener) {
        offsetListener = listener;
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    public boolean isBookshelf() {
        return getCurrentItem() == PAGE_BOOKSHELF;
    }

    public boolean isBookstore() {
        return getCurrentItem() == PAGE_BOOKSTORE;
    }

    public boolean isPastBookstore() {
        return getCurrentItem() > PAGE_BOOKSTORE;
    }

    public int getCurrentViewIndex() {
        return currentViewIndex;
    }

    public void setCurrentViewIndex(int index) {
        currentViewIndex = index;
    }

    public void setSlideDirectionToDefault() {
        lastScrollX = -1;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        // Example: width 1080, position 0, offsetPixels 540 gives 540, halfway from shelf to
        // store; position 1 with no offset gives 1080.
        int scrollX = position * getWidth() + offsetPixels;
        // A zero width before layout gives no range, so nothing is sent. An unchanged value is not
        // sent twice.
        if (offsetListener != null && scrollX != lastScrollX && getWidth() > 0) {
            lastScrollX = scrollX;
            offsetListener.onPageOffset(getWidth(), scrollX);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With paging off, super is never called, so the pager neither intercepts nor drags and
        // children receive every touch; setCurrentItem can still change pages.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
