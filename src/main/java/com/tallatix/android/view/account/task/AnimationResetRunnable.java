/*
 * Clears the growth fragment's animating flag when run; GrowthAnimationListener posts it 500 ms
 * after a row collapse ends, so claim taps are accepted again.
 */
package com.tallatix.android.view.account.task;

class AnimationResetRunnable implements Runnable {
    final GrowthAnimationListener listener;

    @Override
    public void run() {
        this.listener.fragment.animating = false;
    }

    AnimationResetRunnable(GrowthAnimationListener growthAnimationListener) {
        this.listener = growthAnimationListener;
    }
}
