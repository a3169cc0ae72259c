/*
 * A canvas form of the page turn. setPages stores three bitmaps, startFlip animates an offset from
 * 0 to the view width over 300 ms, and draw, called from the view's own drawing, paints the pages
 * according to that offset. A non-null animator marks a turn in progress.
 */
package com.tallatix.android.view.reader.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tallatix.android.view.reader.view.flip.PageCallback;

/**
 * Smooth page turn: the turned page slides off (forward) or the previous page slides in (back)
 * over the page beneath.
 */
class PageSlider extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    private final View view;
    private final PageCallback callback;
    private Bitmap back;
    private Bitmap current;
    private Bitmap next;
    private ValueAnimator animator;
    private boolean forward;
    private float offset;

    PageSlider(View view, PageCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    void setPages(Bitmap back, Bitmap current, Bitmap next) {
        this.back = back;
        this.current = current;
        this.next = next;
    }

    void startFlip(boolean forward) {
        this.forward = forward;
        // The width is read once, when the turn starts.
        animator = ValueAnimator.ofFloat(0f, view.getWidth());
        animator.setDuration(300);
        animator.addUpdateListener(this);
        animator.addListener(this);
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        offset = (Float) animation.getAnimatedValue();
        view.invalidate();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clearing animator switches draw back to the still page, which now points at the page
        // turned to; back and next keep their bitmaps until setPages is called again.
        animator = null;
        offset = 0;
        current = forward ? next : back;
        callback.onFlipFinished(true);
    }

    void draw(Canvas canvas) {
        if (animator == null) {
            // Any page may be null; a missing page is simply not drawn.
            if (current != null) {
                canvas.drawBitmap(current, 0, 0, null);
            }
            return;
        }
        if (forward) {
            if (next != null) {
                canvas.drawBitmap(next, 0, 0, null);
            }
            if (current != null) {
                // Forward: current moves left by offset and uncovers next, e.g. at offset 270 on a
                // 1080 px view, a quarter of next shows at the right.
                canvas.drawBitmap(current, -offset, 0, null);
            }
        } else {
            if (current != null) {
                canvas.drawBitmap(current, 0, 0, null);
            }
            if (back != null) {
                // Back: the back page starts fully left of the view at minus the width and slides
                // right to x = 0 over current.
                canvas.drawBitmap(back, offset - view.getWidth(), 0, null);
            }
        }
    }
}
