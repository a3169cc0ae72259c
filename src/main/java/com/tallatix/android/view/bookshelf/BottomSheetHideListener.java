/*
 * Follows the bottom sheet's hide animation: start marks the layout as animating, while cancel and
 * end clear that mark and hide the sheet at once, and only end then calls the layout's dismiss
 * listener.
 */
package com.tallatix.android.view.bookshelf;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class BottomSheetHideListener extends AnimatorListenerAdapter {
    final BottomSheetLayout layout;

    BottomSheetHideListener(BottomSheetLayout layout) {
        this.layout = layout;
    }

    public void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        layout.animating = false;
        layout.hideImmediately();
    }

    /**
     * End also follows a cancel, so the listener that allowed the slide out hears of it once.
     */
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        layout.animating = false;
        layout.hideImmediately();
        // dismissListener is called without a null check, so it must be set before the sheet can
        // slide out.
        layout.dismissListener.onDismiss();
    }

    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        layout.animating = true;
    }
}
