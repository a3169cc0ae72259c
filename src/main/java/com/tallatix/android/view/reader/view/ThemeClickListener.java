/*
 * Applies a reading theme when one of the five swatches is tapped; the swatch's index in the array
 * is the theme number. Only the tapped swatch is selected. The theme, its colours from
 * ThemeResources.readThemes and night mode off are written to the settings and saved, then the
 * activity applies them and redraws the page. themeChanging on the owner's menu is raised for the
 * length of the change.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.common.util.ThemeResources;
import com.tallatix.android.model.BookSettingInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * The five theme swatches of the type panel stand for themes 0 to 4; picking one ends night mode.
 */
class ThemeClickListener implements View.OnClickListener {
    final FontMenuClickListener owner;
    final View[] swatches;

    ThemeClickListener(FontMenuClickListener owner, View theme0, View theme1, View theme2, View theme3, View theme4) {
        this.owner = owner;
        this.swatches = new View[]{theme0, theme1, theme2, theme3, theme4};
    }

    @Override
    public void onClick(View v) {
        // A tap that arrives while a change is still in progress is dropped.
        if (owner.menu.themeChanging) {
            return;
        }
        owner.menu.themeChanging = true;
        // Stays 0 if v is none of the five swatches.
        int theme = 0;
        for (int i = 0; i < swatches.length; i++) {
            swatches[i].setSelected(swatches[i] == v);
            if (swatches[i] == v) {
                theme = i;
            }
        }
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_type_theme_" + theme);
        EventTracker.INSTANCE.trackEvent("reader_menu_type_theme_" + theme, false);
        BookSettingInfo settings = owner.menu.activity.getBookSettings();
        settings.setTheme(theme);
        settings.setNightMode(false);
        // In row theme of readThemes, column 1 is used as the font colour and column 2 as the
        // background.
        settings.setFontColor(ThemeResources.readThemes[theme][1]);
        settings.setBgColor(ThemeResources.readThemes[theme][2]);
        // Stored before applyReadSetting runs, so the applied and the stored settings are the
        // same.
        PreferenceUtil.saveReadSettings(settings);
        owner.menu.activity.applyReadSetting();
        owner.menu.activity.refreshPage(false);
        owner.menu.themeChanging = false;
    }
}
