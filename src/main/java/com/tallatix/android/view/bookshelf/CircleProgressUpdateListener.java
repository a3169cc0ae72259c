/*
 * On each animator frame, clears any view animation on the circle progress view when the play time
 * is an exact multiple of 10 ms.
 */
package com.tallatix.android.view.bookshelf;

import com.nineoldandroids.animation.ValueAnimator;

class CircleProgressUpdateListener
    implements ValueAnimator.AnimatorUpdateListener {
    final CircleProgress progress;

    CircleProgressUpdateListener(CircleProgress circleprogress) {
        progress = circleprogress;
    }

    public void onAnimationUpdate(ValueAnimator valueanimator)
    {
        // A frame at 120 ms clears it and one at 125 ms does not, so how often this runs depends
        // on frame timing.
        if (valueanimator.getCurrentPlayTime() % 10L == 0L) {
            progress.clearAnimation();
        }
    }
}
