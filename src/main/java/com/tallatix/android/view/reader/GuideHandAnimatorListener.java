/*
 * Waits for the hand animation to end, then starts the guide on the popup. It does so only while
 * the popup is still showing, so a dismissed popup is not restarted.
 */
package com.tallatix.android.view.reader;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Once the hand has reached the middle ring, the rings start to pulse.
 */
class GuideHandAnimatorListener extends AnimatorListenerAdapter {
    final GuideAnimationPopup popup;

    GuideHandAnimatorListener(GuideAnimationPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (popup.isShowing()) {
            popup.startGuide();
        }
    }
}
