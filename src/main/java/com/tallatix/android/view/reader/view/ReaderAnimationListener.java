/*
 * Keeps the activity's animating flag true from the start of an animation until its end. Repeats
 * leave the flag unchanged, so it returns to false only when the animation finishes.
 */
package com.tallatix.android.view.reader.view;

import android.view.animation.Animation;

class ReaderAnimationListener implements Animation.AnimationListener {
    final BookDialogManager owner;

    ReaderAnimationListener(BookDialogManager manager) {
        this.owner = manager;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.activity.animating = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.activity.animating = false;
    }
}
