/*
 * Posts message 1 to the night-mode listener's handler 600 ms after the day-night animation
 * starts. The repeat and end callbacks do nothing.
 */
package com.tallatix.android.view.readbook.view;

import android.view.animation.Animation;

class NightModeAnimationListener implements Animation.AnimationListener {
	final NightModeClickListener nightModeListener;

	NightModeAnimationListener(NightModeClickListener nml) {
		this.nightModeListener = nml;
	}

	public void onAnimationStart(Animation animation) {
		// The delay is counted from the start of the animation, not its end.
		nightModeListener.handler.sendEmptyMessageDelayed(1, 600);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
	}
}
