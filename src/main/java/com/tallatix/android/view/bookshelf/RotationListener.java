/*
 * Attached as a listener to a CircleProgress rotation animator. onAnimationRepeat fires only if
 * that animator repeats; each repeat calls toggleDirection once, so the arc direction alternates
 * every cycle.
 */
package com.tallatix.android.view.bookshelf;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Flips the arc direction of the loading circle on every repeat of its rotation.
 */
class RotationListener extends AnimatorListenerAdapter {
    final CircleProgress progress;

    RotationListener(CircleProgress progress) {
        this.progress = progress;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        progress.toggleDirection();
    }
}
