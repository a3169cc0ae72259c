/*
 * Lowers the reading font size by 2 per click with a floor of 13. It then saves, applies and
 * redraws, and updates which size buttons are enabled.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;
import android.widget.ImageView;

import com.tallatix.android.common.util.PreferenceUtil;

/**
 * 字体大小减小
 * 
 */
class FontSizeDecreaseListener implements View.OnClickListener {
	final FontMenuClickListener fontMenu;
	final ImageView increaseButton;
	final ImageView decreaseButton;

	FontSizeDecreaseListener(FontMenuClickListener fml, ImageView lefImageView,
                            ImageView rightImageView) {
		this.fontMenu = fml;
		this.increaseButton = lefImageView;
		this.decreaseButton = rightImageView;
	}

	public void onClick(View v) {
		// For example, 17 gives 15, which is above 13, so 15 is stored and both buttons stay
		// enabled. 15 gives 13, which fails the test, so 13 is stored and the decrease button is
		// disabled.
		final int fontSize = fontMenu.readBookView.activity.getReadSettings().getFontSize() - 2;
		if (fontSize > 13) {
			fontMenu.readBookView.activity.getReadSettings().setFontSize(fontSize);
			PreferenceUtil.saveReadSettings(fontMenu.readBookView.activity.getReadSettings());
			fontMenu.readBookView.activity.applySettings();
			fontMenu.readBookView.activity.refreshPage(true);
			increaseButton.setEnabled(true);
			decreaseButton.setEnabled(true);
		} else {// 已为最小字号时
			// Any result of 13 or less is clamped to 13, so a stored size of 10 is raised to 13 on
			// this click.
			fontMenu.readBookView.activity.getReadSettings().setFontSize(13);
			PreferenceUtil.saveReadSettings(fontMenu.readBookView.activity.getReadSettings());
			fontMenu.readBookView.activity.applySettings();
			fontMenu.readBookView.activity.refreshPage(true);
			increaseButton.setEnabled(true);
			decreaseButton.setEnabled(false);
		}
	}

}
