/*
 * Applies colours chosen in the picker to the shared reading settings, saves them and redraws the
 * page.
 */
package com.tallatix.android.view.readbook.view;

import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookSettingInfo;
import com.tallatix.android.view.reader.view.ColorPickerView;

/**
 * Picked colours become the custom theme (5) of the page.
 */
class ColorPickedListener implements ColorPickerView.OnColorPickedListener {
    final MyBookDialogManager manager;

    ColorPickedListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onColorPicked(int fontColor, int bgColor) {
        BookSettingInfo settings = manager.activity.getReadSettings();
        // Both the custom pair and the active pair are set, so the picked colours are stored and
        // also take effect at once.
        settings.setCustomFontColor(fontColor);
        settings.setCustomBgColor(bgColor);
        settings.setTheme(5);
        settings.setNightMode(false);
        settings.setFontColor(fontColor);
        settings.setBgColor(bgColor);
        PreferenceUtil.saveReadSettings(settings);
        // The settings are saved before the redraw, and refreshPage(false) follows applySettings
        // so the current page is drawn with the new colours.
        manager.activity.applySettings();
        manager.activity.refreshPage(false);
    }
}
