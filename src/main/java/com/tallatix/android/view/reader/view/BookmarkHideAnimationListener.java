/*
 * Follows the bookmark bar's hide animation. While it runs the activity is flagged as animating,
 * and at the end the bar becomes GONE and both animating and menuLocked are cleared.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the bookmark bar once it has slid out and frees the menu again.
 */
class BookmarkHideAnimationListener implements Animation.AnimationListener {
    final BookDialogManager owner;
    final View barView;

    BookmarkHideAnimationListener(BookDialogManager owner, View barView) {
        this.owner = owner;
        this.barView = barView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.activity.animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        barView.setVisibility(View.GONE);
        owner.activity.animating = false;
        // menuLocked is cleared only when the animation ends, whatever set it.
        owner.activity.menuLocked = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
