/*
 * Stores a picked text and background colour as both the custom colours and the active ones, and
 * switches to theme 5 with night mode off. It then saves the settings, reapplies them and redraws
 * the page.
 */
package com.tallatix.android.view.reader.view;

import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookSettingInfo;

/**
 * A picked colour pair becomes the custom theme, number 5, and is shown at once.
 */
class ColorPickListener implements ColorPickerView.OnColorPickedListener {
    final BookDialogManager owner;

    ColorPickListener(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onColorPicked(int fontColor, int bgColor) {
        BookSettingInfo settings = owner.activity.getBookSettings();
        // The custom pair is kept apart from the active font and background colours; both are set
        // so the choice is remembered as well as shown.
        settings.setCustomFontColor(fontColor);
        settings.setCustomBgColor(bgColor);
        settings.setTheme(5);
        settings.setNightMode(false);
        settings.setFontColor(fontColor);
        settings.setBgColor(bgColor);
        PreferenceUtil.saveReadSettings(settings);
        owner.activity.applyReadSetting();
        owner.activity.refreshPage(false);
    }
}
