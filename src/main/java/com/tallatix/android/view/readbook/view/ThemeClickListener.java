/*
 * Applies the reading theme chosen from the panel's five theme buttons, with one shared instance
 * telling them apart by view id. It highlights only the clicked button and leaves night mode with
 * day brightness restored. It then either stores the preset theme's colours, saves, applies and
 * redraws, or, for the custom-colour button, closes the menus and opens the colour picker. The
 * manager's isMarked flag is true while a click is handled, and clicks are ignored while it is
 * set.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;
import android.widget.ImageView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.ThemeResources;

/**
 * 自定义字体颜色切换
 * 
 *
 */
class ThemeClickListener implements View.OnClickListener {
	final FontMenuClickListener fontMenu;
	/**
	 * Buttons in the order the panel passes them: ib_0, ib_1, ib_2, ib_4 and ib_5.
	 */
	final ImageView themeButton0;
	final ImageView themeButton1;
	final ImageView themeButton2;
	final ImageView themeButton3;
	final ImageView themeButton4;

	ThemeClickListener(FontMenuClickListener fml, ImageView ib0, ImageView ib1,
                      ImageView ib2, ImageView ib3, ImageView ib4) {
		this.fontMenu = fml;
		this.themeButton0 = ib0;
		this.themeButton1 = ib1;
		this.themeButton2 = ib2;
		this.themeButton3 = ib3;
		this.themeButton4 = ib4;
	}

	public void onClick(View v) {
		if (!fontMenu.readBookView.isMarked) {
			int check_id = 0;
			fontMenu.readBookView.isMarked = true;
			// With the open-book-night preference on, the app-wide night flag is reset to its
			// default.
			if (PreferenceUtil.getBoolean("isOpenBookNightKey",
					PreferenceUtil.DEFAULT_OPEN_BOOK_NIGHT.booleanValue())) {
				PreferenceUtil.putBoolean("isOpenAppNightKey",
						PreferenceUtil.DEFAULT_OPEN_APP_NIGHT.booleanValue());
			}
			// check_id is the theme index: ib_0 to ib_2 give 0 to 2, ib_4 gives 3, ib_5 gives 5,
			// the own colours; an unknown id keeps 0 and changes no selection.
			switch (v.getId()) {
			case R.id.dialog_theme_layout_ib_0:
				check_id = 0;
				themeButton0.setSelected(true);
				themeButton1.setSelected(false);
				themeButton2.setSelected(false);
				themeButton3.setSelected(false);
				themeButton4.setSelected(false);
				break;
			case R.id.dialog_theme_layout_ib_1:
				check_id = 1;
				themeButton0.setSelected(false);
				themeButton1.setSelected(true);
				themeButton2.setSelected(false);
				themeButton3.setSelected(false);
				themeButton4.setSelected(false);
				break;
			case R.id.dialog_theme_layout_ib_2:
				check_id = 2;
				themeButton0.setSelected(false);
				themeButton1.setSelected(false);
				themeButton2.setSelected(true);
				themeButton3.setSelected(false);
				themeButton4.setSelected(false);
				break;
			case R.id.dialog_theme_layout_ib_4:
				check_id = 3;
				themeButton0.setSelected(false);
				themeButton1.setSelected(false);
				themeButton2.setSelected(false);
				themeButton3.setSelected(true);
				themeButton4.setSelected(false);
				break;
			case R.id.dialog_theme_layout_ib_5:
				check_id = 5;
				themeButton0.setSelected(false);
				themeButton1.setSelected(false);
				themeButton2.setSelected(false);
				themeButton3.setSelected(false);
				themeButton4.setSelected(true);
				break;

			default:
				break;
			}
			// Leaving night mode restores the day brightness to the screen before the colours
			// change.
			if (fontMenu.readBookView.activity.getReadSettings().isNightMode()) {
				fontMenu.readBookView.activity.getReadSettings().setNightMode(false);
				CommonUtil.setScreenBrightness(
						fontMenu.readBookView.activity,
						fontMenu.readBookView.activity.getReadSettings().getBrightness());
			}
			// For example, ib_4 gives 3, so the row 3 colours are stored. ib_5 gives 5, which
			// fails the test and opens the colour picker without changing the stored theme. An
			// unknown id still applies theme 0.
			if (check_id < 5) {
				fontMenu.readBookView.activity.getReadSettings().setTheme(check_id);
				fontMenu.readBookView.activity.getReadSettings().setFontColor(
						ThemeResources.readThemes[check_id][1]);
				fontMenu.readBookView.activity.getReadSettings().setBgColor(
						ThemeResources.readThemes[check_id][2]);
				fontMenu.readBookView.activity.getReadSettings().setNightMode(false);
				PreferenceUtil.saveReadSettings(fontMenu.readBookView.activity
						.getReadSettings());
				fontMenu.readBookView.activity.applySettings();
				fontMenu.readBookView.activity.refreshPage(false);
			} else {
				// dismissAll(true) runs before the picker is shown.
				fontMenu.readBookView.dismissAll(true);
				fontMenu.readBookView.showColorPicker();
			}
			// Reset in both branches, so the next click is handled.
			fontMenu.readBookView.isMarked = false;
		}
	}
}
