/*
 * Watches the day/night icon animation and, as soon as it starts, schedules message 1 on the
 * toggle's handler 500 ms later; end and repeat events are ignored.
 */
package com.tallatix.android.view.reader.view;

import android.view.animation.Animation;

class NightAnimationListener implements Animation.AnimationListener {

    final NightModeClickListener toggle;

    NightAnimationListener(NightModeClickListener toggle) {
        this.toggle = toggle;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        toggle.handler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
