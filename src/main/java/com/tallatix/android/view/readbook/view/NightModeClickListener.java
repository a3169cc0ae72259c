/*
 * Toggles the reader between night and day mode. It plays the day-night animation, rewrites the
 * font and background colours in the activity's read settings and updates the top bar icon, then
 * saves, applies and redraws. When the open-book-night preference is on, the app-wide night flag
 * follows the reader and applyNightMode is called. The handler passed in is used only through
 * NightModeAnimationListener, which posts to it after the animation starts.
 */
package com.tallatix.android.view.readbook.view;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.common.util.ThemeResources;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

class NightModeClickListener implements View.OnClickListener {
	final MyBookDialogManager readBookView;
	final Handler handler;

	NightModeClickListener(MyBookDialogManager rbv, Handler h) {
		this.readBookView = rbv;
		this.handler = h;
	}

	public void onClick(View v) {
		// isLocked holds the mode before the toggle, so false means night mode is being switched
		// on.
		readBookView.isLocked = readBookView.activity.getReadSettings().isNightMode();

		Animation animation = AnimationUtils.loadAnimation(
				readBookView.activity, R.anim.anim_day_night_repeat);
		readBookView.dayNightImage.startAnimation(animation);
		animation.setAnimationListener(new NightModeAnimationListener(this));

		if (!readBookView.isLocked) {
			MobclickAgent.onEvent(ApplicationData.instance,
					"reader_menu_light_nighton");
			EventTracker.INSTANCE.trackEvent("reader_menu_light_nighton", false);
			// Recorded only when switching night mode on.
			PreferenceUtil.putBoolean("isHadSettingNightModeKey", true);
			if (PreferenceUtil.getBoolean("isOpenBookNightKey",
					PreferenceUtil.DEFAULT_OPEN_BOOK_NIGHT.booleanValue())) {
				PreferenceUtil.putBoolean("isOpenAppNightKey", true);
				CommonUtil.applyNightMode(readBookView.activity);
			}
			readBookView.activity.getReadSettings().setNightMode(true);
			// Row 6 of the theme table holds the night colours. In every row used here, index 1 is
			// the font colour and index 2 the background.
			readBookView.activity.getReadSettings().setFontColor(
					ThemeResources.readThemes[6][1]);
			readBookView.activity.getReadSettings().setBgColor(
					ThemeResources.readThemes[6][2]);

		} else { // 日间模式
			readBookView.activity.getReadSettings().setNightMode(false);
			if (PreferenceUtil.getBoolean("isOpenBookNightKey",
					PreferenceUtil.DEFAULT_OPEN_BOOK_NIGHT.booleanValue())) {
				PreferenceUtil.putBoolean("isOpenAppNightKey", false);
				CommonUtil.applyNightMode(readBookView.activity);
			}
			final int theme = readBookView.activity.getReadSettings().getTheme();
			// Themes 0 to 4 restore their colours from the table. Theme 5 or above uses the user's
			// custom colours.
			if (theme < 5) {
				readBookView.activity.getReadSettings().setFontColor(
						ThemeResources.readThemes[theme][1]);
				readBookView.activity.getReadSettings().setBgColor(
						ThemeResources.readThemes[theme][2]);
			} else {
				readBookView.activity.getReadSettings().setFontColor(
						readBookView.activity.getReadSettings().getCustomFontColor());
				readBookView.activity.getReadSettings().setBgColor(
						readBookView.activity.getReadSettings().getCustomBgColor());
			}
		}
		// 菜单栏夜间模式提示
		((ImageView) readBookView.topBarView
				.findViewById(R.id.book_menubar_top_layout_mk_h))
				.setImageBitmap(readBookView.activity.getDayNightBitmap());

		// Runs in both directions, so the icon update, save, apply and refreshPage(false) happen
		// after either toggle.
		PreferenceUtil.saveReadSettings(readBookView.activity.getReadSettings());
		readBookView.activity.applySettings();
		readBookView.activity.refreshPage(false);
	}
}
