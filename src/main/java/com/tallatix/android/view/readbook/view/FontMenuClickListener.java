/*
 * Builds the font and display panel when its tab is clicked. It marks that tab selected, inflates
 * a fresh layout into the manager's hiddenView and fills each control from the activity's read
 * settings. Each control gets its own listener, built with this object so it can reach the manager
 * and activity, plus the sibling views it must update. Those listeners write back to the same
 * settings object and save it. The manager's uiHandler is sent message 2 only after every control
 * is wired.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.database.FontDatabase;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.FontInfo;

/**
 * 字体切换 event
 * 
 *
 */
class FontMenuClickListener implements View.OnClickListener {
	/**
	 * Shared manager. This class and every listener it creates reach hiddenView, titleText,
	 * isMarked and the activity through it.
	 */
	final MyBookDialogManager readBookView;
	final View firstTab;
	final View secondTab;

	FontMenuClickListener(MyBookDialogManager rbv, View firstTabView,
                         View secondTabView) {
		this.readBookView = rbv;
		this.firstTab = firstTabView;
		this.secondTab = secondTabView;
	}

	public void onClick(View v) {
		// Clears both tabs before selecting the clicked view, so only one tab stays selected.
		firstTab.setSelected(false);
		secondTab.setSelected(false);
		v.setSelected(true);
		// A new view is inflated on each click, so earlier listeners and selections are dropped
		// and everything below must be set again.
		readBookView.hiddenView = View.inflate(readBookView.activity,
				R.layout.book_menubar_font_layout, null);

		// 设置亮度
		final SeekBar brightSeekBar = (SeekBar) readBookView.hiddenView
				.findViewById(R.id.dialog_brightness_layout_sb);
		// A max of 95 with a 5 offset keeps brightness from reaching 0. Stored 100 shows as 95,
		// and stored 5 shows as 0.
		brightSeekBar.setMax(95);

		if (readBookView.activity.getReadSettings().isNightMode()) {
			brightSeekBar.setProgress(readBookView.activity.getReadSettings()
					.getBrightnessNight() - 5);
		} else {
			brightSeekBar.setProgress(readBookView.activity.getReadSettings().getBrightness() - 5);
		}

		final ToggleButton tb_autobrightness = (ToggleButton) readBookView.hiddenView
				.findViewById(R.id.dialog_brightness_layout_sb_big);

		// Runs before the listeners below are attached, so any state it or the setProgress above
		// sets on the toggle or bar does not reach FollowSystemCheckListener or
		// BrightnessSeekListener.
		readBookView.applyBrightness(
				readBookView.activity.getReadSettings().isCheckFollowSystem(),
				tb_autobrightness, readBookView.activity.getReadSettings().getTheme(), brightSeekBar);
		tb_autobrightness
				.setOnCheckedChangeListener(new FollowSystemCheckListener(this,
						tb_autobrightness, brightSeekBar));
		brightSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(
				this, brightSeekBar, tb_autobrightness));

		final ImageView font_small = (ImageView) readBookView.hiddenView
				.findViewById(R.id.dialog_font_layout_btn_font_small);
		final ImageView font_large = (ImageView) readBookView.hiddenView
				.findViewById(R.id.dialog_font_layout_btn_font_large);

		// 字体大小调节
		final View smallFcontView = readBookView.hiddenView
				.findViewById(R.id.dialog_font_layout_btn_font_small);
		// Both size listeners take font_large first and font_small second.
		smallFcontView.setOnClickListener(new FontSizeDecreaseListener(this,
				font_large, font_small));

		final View largeFontView = font_large;
		largeFontView.setOnClickListener(new FontSizeIncreaseListener(this,
				font_large, font_small));

		// The bounds 13 and 32 match the clamps in the size listeners. Size 13 disables the minus
		// button, 32 disables the plus button, and anything between enables both.
		final int fontSize = readBookView.activity.getReadSettings().getFontSize();
		if (fontSize > 13) {
			font_small.setEnabled(true);
		} else {
			font_small.setEnabled(false);
		}
		if (fontSize < 32) {
			font_large.setEnabled(true);
		} else {
			font_large.setEnabled(false);
		}

		// 字体切换
		readBookView.titleText = (TextView) readBookView.hiddenView
				.findViewById(R.id.dialog_font_layout_btn_font_change);
		// Reads the font style from saved preferences rather than the activity's settings object.
		// Both "default" and a style the font database does not find show the system-font label.
		String mFontStyle = PreferenceUtil.getReadSettings().getFontStyle();
		if ("default".equals(mFontStyle)) {
			readBookView.titleText.setText("系统字体");
		} else {
			FontInfo font = new FontDatabase().getFont(mFontStyle);
			readBookView.titleText.setText(font == null ? "系统字体" : font.getName());
		}

		readBookView.titleText.setOnClickListener(new FontPluginOpenListener(this));

		// 行间距
		final ImageView lineSpace0 = (ImageView) readBookView.hiddenView
				.findViewById(R.id.dialog_font_layout_btn_linespace0);
		final ImageView lineSpace1 = (ImageView) readBookView.hiddenView
				.findViewById(R.id.dialog_font_layout_btn_linespace1);
		final ImageView lineSpace2 = (ImageView) readBookView.hiddenView
				.findViewById(R.id.dialog_font_layout_btn_linespace2);
		final ImageView default_line_space = (ImageView) readBookView.hiddenView
				.findViewById(R.id.dialog_font_layout_btn_linespace_default);

		// 0 selects the default button, 1 selects lineSpace0, 2 lineSpace1, 3 lineSpace2; any other
		// value selects lineSpace2.
		switch (readBookView.activity.getReadSettings().getLineSpace()) {
		case 0:
			default_line_space.setSelected(true);
			break;
		case 1:
			lineSpace0.setSelected(true);
			break;
		case 2:
			lineSpace1.setSelected(true);
			break;
		case 3:
			lineSpace2.setSelected(true);
			break;
		default:
			lineSpace2.setSelected(true);
			break;
		}
		// Each spacing listener receives the three other buttons, which it clears after selecting
		// the clicked one.
		lineSpace0.setOnClickListener(new LineSpacingSmallListener(this,
				lineSpace1, lineSpace2, default_line_space));
		lineSpace1.setOnClickListener(new LineSpacingMiddleListener(this,
				lineSpace0, lineSpace2, default_line_space));
		lineSpace2.setOnClickListener(new LineSpacingLargeListener(this,
				lineSpace0, lineSpace1, default_line_space));
		default_line_space
				.setOnClickListener(new LineSpacingDefaultListener(this,
						lineSpace0, lineSpace1, lineSpace2));

		// 字体主题
		final ImageView themes0 = (ImageView) readBookView.hiddenView
				.findViewById(R.id.dialog_theme_layout_ib_0);
		final ImageView themes1 = (ImageView) readBookView.hiddenView
				.findViewById(R.id.dialog_theme_layout_ib_1);
		final ImageView themes2 = (ImageView) readBookView.hiddenView
				.findViewById(R.id.dialog_theme_layout_ib_2);
		final ImageView themes4 = (ImageView) readBookView.hiddenView
				.findViewById(R.id.dialog_theme_layout_ib_4);
		final ImageView themes5 = (ImageView) readBookView.hiddenView
				.findViewById(R.id.dialog_theme_layout_ib_5);

		// Cleared here because ThemeClickListener ignores clicks while isMarked is true.
		readBookView.isMarked = false;
		final int theme = readBookView.activity.getReadSettings().getTheme();
		// Stored theme 3 selects themes4 and 4 selects themes5. Any other value, including 5,
		// leaves every theme button unselected.
		switch (theme) {
		case 0:
			themes0.setSelected(true);
			break;
		case 1:
			themes1.setSelected(true);
			break;
		case 2:
			themes2.setSelected(true);
			break;
		case 3:
			themes4.setSelected(true);
			break;
		case 4:
			themes5.setSelected(true);
			break;
		default:
			break;
		}
		// One listener serves all five buttons and tells them apart by view id.
		final ThemeClickListener themeClickListener = new ThemeClickListener(
				this, themes0, themes1, themes2, themes4, themes5);
		themes0.setOnClickListener(themeClickListener);
		themes1.setOnClickListener(themeClickListener);
		themes2.setOnClickListener(themeClickListener);
		themes4.setOnClickListener(themeClickListener);
		themes5.setOnClickListener(themeClickListener);
		// Sent last, after the panel is fully built and wired.
		readBookView.uiHandler.sendEmptyMessage(2);
	}
}
