/*
 * Tracks the finger's vertical travel and passes it to one ScrollCallbacks. A down event resets
 * the drag, each move that changes the position reports a direction and an estimated scroll
 * offset, and lifting or cancelling reports the last direction.
 */
package com.tallatix.android.view.customControls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list that reports the drags of the finger: UP while the list moves on towards its end, DOWN
 * while it moves back towards its start.
 */
public class ObservableListView extends ListView {

    public enum ScrollDirection {
        STOP, UP, DOWN
    }

    public interface ScrollCallbacks {
        void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging, ScrollDirection scrollDirection);

        void onDownMotionEvent();

        void onUpOrCancelMotionEvent(ScrollDirection scrollDirection);
    }

    private ScrollCallbacks callbacks;
    private float lastY;
    private boolean firstScroll;
    private ScrollDirection direction = ScrollDirection.STOP;

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewCallbacks(ScrollCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    private int getListScrollY() {
        View first = getChildAt(0);
        // An estimate that takes every row to be as tall as the first visible one: position 3, row
        // height 50 and top −20 give 3 × 50 + 20 = 170; an empty list gives 0.
        return first == null ? 0 : getFirstVisiblePosition() * first.getHeight() - first.getTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The intercept step sees each down event before any child does, so every gesture
            // starts from a fresh state.
            startDrag(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void startDrag(MotionEvent ev) {
        lastY = ev.getY();
        firstScroll = true;
        direction = ScrollDirection.STOP;
        if (callbacks != null) {
            callbacks.onDownMotionEvent();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up: lastY 300 and y 280 give 20, which is
                // reported as UP. A zero change reports nothing and keeps the direction.
                float dy = lastY - ev.getY();
                if (dy != 0) {
                    direction = dy > 0 ? ScrollDirection.UP : ScrollDirection.DOWN;
                    lastY = ev.getY();
                    if (callbacks != null) {
                        callbacks.onScrollChanged(getListScrollY(), firstScroll, true, direction);
                    }
                    firstScroll = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (callbacks != null) {
                    // The direction is STOP when the finger never moved after the down event.
                    callbacks.onUpOrCancelMotionEvent(direction);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
