/*
 * Turns the end of an Animation into a CheckInFinishListener.onFinish call, so the check-in
 * screen's next step runs only after the stamp animation has finished; start and repeat do
 * nothing.
 */
package com.tallatix.android.view.account;

import android.view.animation.Animation;

class CheckInStampListener implements Animation.AnimationListener {
    final CheckInActivity.CheckInFinishListener listener;

    CheckInStampListener(CheckInActivity.CheckInFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        listener.onFinish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
