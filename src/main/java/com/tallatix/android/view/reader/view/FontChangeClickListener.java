/*
 * Logs the change-font event and asks the menu held by the type panel listener to show the font
 * list, passing the header text view that names the current font.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

/**
 * Opens the font list from the type panel.
 */
class FontChangeClickListener implements View.OnClickListener {
    final FontMenuClickListener owner;

    FontChangeClickListener(FontMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_type_changetype");
        EventTracker.INSTANCE.trackEvent("reader_menu_type_changetype", false);
        owner.menu.showFontPluginDialog(owner.menu.headerText);
    }
}
