/*
 * Keeps the reader's brightness in step with the panel's seek bar, whose progress is brightness
 * minus 5, so a 0..95 bar covers brightness 5..100. Moving the bar changes the screen brightness
 * at once. The value is written to the day or night setting and saved only when the touch ends.
 */
package com.tallatix.android.view.readbook.view;

import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

/**
 * 亮度调整事件
 * 
 */
class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
	final FontMenuClickListener fontMenu;
	final SeekBar brightnessBar;
	final ToggleButton followSwitch;

	BrightnessSeekListener(FontMenuClickListener fml, SeekBar sb,
                          ToggleButton tb) {
		this.fontMenu = fml;
		this.brightnessBar = sb;
		this.followSwitch = tb;
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
		// Runs on every progress change because fromUser is not checked, so progress set from code
		// is also logged and applied.
		MobclickAgent.onEvent(ApplicationData.instance,
				"reader_menu_light_regulate");
		EventTracker.INSTANCE.trackEvent("reader_menu_light_regulate", false);
		// Reads the bar rather than the progress argument. For example, progress 45 gives
		// brightness 50.
		int b = brightnessBar.getProgress();
		b += 5;
		CommonUtil.setScreenBrightness(fontMenu.readBookView.activity, b);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		// Acts only when following the system. It passes false as the follow flag, which is the
		// negation of the true setting just checked, with theme 6 in night mode or the day theme
		// otherwise.
		if (fontMenu.readBookView.activity.getReadSettings()
				.isCheckFollowSystem()) {
			if (fontMenu.readBookView.activity.getReadSettings().isNightMode()) {
				fontMenu.readBookView.applyBrightness(!fontMenu.readBookView.activity
						.getReadSettings().isCheckFollowSystem(), followSwitch, 6,
						brightnessBar);
			} else {
				fontMenu.readBookView.applyBrightness(!fontMenu.readBookView.activity
						.getReadSettings().isCheckFollowSystem(), followSwitch,
						fontMenu.readBookView.activity.getReadSettings().getTheme(), brightnessBar);
			}
		}
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		int b = brightnessBar.getProgress();
		b += 5;
		// Night and day keep separate brightness values, and only the one for the current mode is
		// overwritten.
		if (fontMenu.readBookView.activity.getReadSettings().isNightMode()) {
			fontMenu.readBookView.activity.getReadSettings().setBrightnessNight(b);
		} else {
			fontMenu.readBookView.activity.getReadSettings().setBrightness(b);
		}
		PreferenceUtil.saveReadSettings(fontMenu.readBookView.activity.getReadSettings());
	}
}
