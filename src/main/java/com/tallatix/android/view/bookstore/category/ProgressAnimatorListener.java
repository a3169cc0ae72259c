/*
 * Feeds each frame of the animation from ReadLikeLoader.startProgressAnimation into the loader's
 * view as a progress value.
 */
package com.tallatix.android.view.bookstore.category;

import com.nineoldandroids.animation.ValueAnimator;

class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final ReadLikeLoader loader;

    ProgressAnimatorListener(ReadLikeLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator value) {
        int progress = (Integer) value.getAnimatedValue();
        loader.view.showProgress(progress, 0);
        // At 100, a second call follows with a different visibility value.
        if (progress >= 100) {
            loader.view.showProgress(100, 4);
        }
    }
}
