/*
 * Raises the reading font size by 2 per click with a ceiling of 32. It then saves, applies and
 * redraws the page, and sets which size buttons are enabled.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;
import android.widget.ImageView;

import com.tallatix.android.common.util.PreferenceUtil;

/**
 * 字号增大
 * 
 *
 */
class FontSizeIncreaseListener implements View.OnClickListener {
    final FontMenuClickListener fontMenu;
    final ImageView increaseButton;
    final ImageView decreaseBUtton;

    FontSizeIncreaseListener(FontMenuClickListener fml,
                             ImageView lefImageView, ImageView rightImageView) {
        this.fontMenu = fml;
        this.increaseButton = lefImageView;
        this.decreaseBUtton = rightImageView;
    }

    public void onClick(View v) {
        // For example, 28 gives 30, which is below 32, so 30 is stored and both buttons are
        // enabled. 30 gives 32, which fails the test, so 32 is stored and the increase button is
        // disabled.
        final int fontSize = fontMenu.readBookView.activity.getReadSettings()
                .getFontSize() + 2;
        if (fontSize < 32) {// 没有达到最大字号限制时
            fontMenu.readBookView.activity.getReadSettings().setFontSize(fontSize);
            PreferenceUtil.saveReadSettings(fontMenu.readBookView.activity.getReadSettings());
            fontMenu.readBookView.activity.applySettings();
            fontMenu.readBookView.activity.refreshPage(true);
            increaseButton.setEnabled(true);
            decreaseBUtton.setEnabled(true);
        } else {// 达到最大字号
            // Any result of 32 or more is clamped to 32, so a stored 40 drops to 32 on this click.
            fontMenu.readBookView.activity.getReadSettings().setFontSize(32);
            PreferenceUtil.saveReadSettings(fontMenu.readBookView.activity.getReadSettings());
            fontMenu.readBookView.activity.applySettings();
            fontMenu.readBookView.activity.refreshPage(true);
            increaseButton.setEnabled(false);
            decreaseBUtton.setEnabled(true);
        }
    }
}
