/*
 * Tracks a menu fade-in on the activity's isAnimating flag: it is set when the animation starts
 * and cleared when it ends. The read view is then refreshed.
 */
package com.tallatix.android.view.readbook.view;

import android.view.animation.Animation;

class MenuFadeInAnimationListener implements android.view.animation.Animation.AnimationListener {
    final MyBookDialogManager manager;

    MenuFadeInAnimationListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        manager.activity.isAnimating = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        manager.activity.isAnimating = false;
        // The refresh comes after isAnimating is cleared, so the redraw happens once the menu has
        // settled.
        manager.activity.getReadView().refresh();
    }
}
