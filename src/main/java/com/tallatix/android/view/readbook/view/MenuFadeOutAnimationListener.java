/*
 * Tracks a menu fade-out. It sets the activity's isAnimating flag at the start, then hides the
 * given view and clears the flag when the animation ends.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;
import android.view.animation.Animation;

class MenuFadeOutAnimationListener implements android.view.animation.Animation.AnimationListener {
    final MyBookDialogManager manager;
    final View view;

    MenuFadeOutAnimationListener(MyBookDialogManager manager, View view) {
        this.manager = manager;
        this.view = view;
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
        // The view is hidden only at the end so the fade stays visible throughout. INVISIBLE keeps
        // the view's layout space, unlike GONE.
        view.setVisibility(View.INVISIBLE);
        manager.activity.isAnimating = false;
    }
}
