/*
 * A horizontal scroll view with a flag that stops it from reacting to touch, while its children
 * still get their touches.
 */
package com.tallatix.android.view.customControls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view whose scrolling can be switched off, e.g. while its content fits.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    private boolean scrollEnable = true;

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean enable) {
        scrollEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns false without calling super, so while disabled no drag is ever taken from a
        // child.
        return scrollEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Unconsumed while disabled, so a finger never scrolls it; code can still scroll it.
        return scrollEnable && super.onTouchEvent(ev);
    }
}
