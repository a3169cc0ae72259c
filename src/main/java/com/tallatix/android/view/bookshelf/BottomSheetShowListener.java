/*
 * Follows the bottom sheet's show animation, keeping the layout's animating flag true only from
 * start until cancel or end.
 */
package com.tallatix.android.view.bookshelf;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class BottomSheetShowListener extends AnimatorListenerAdapter {
    final BottomSheetLayout layout;

    BottomSheetShowListener(BottomSheetLayout layout) {
        this.layout = layout;
    }

    public void onAnimationCancel(Animator animator) {
        layout.animating = false;
    }

    public void onAnimationEnd(Animator animator) {
        layout.animating = false;
    }

    public void onAnimationStart(Animator animator) {
        // The parent becomes visible as the animation starts, so the sheet is seen while it slides
        // in.
        layout.parentLayout.setVisibility(View.VISIBLE);
        layout.animating = true;
    }
}
