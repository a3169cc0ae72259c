/*
 * Each instance carries one line-space value and the three sibling buttons. A tap logs the value,
 * selects its own button and clears the others, then stores, saves and applies the value and
 * redraws the page. It reaches the activity through the type panel listener's menu.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * One of the four line-space buttons of the type panel; the others are unselected.
 */
class LineSpaceClickListener implements View.OnClickListener {
    final FontMenuClickListener owner;
    final int lineSpace;
    final View other1;
    final View other2;
    final View other3;

    LineSpaceClickListener(FontMenuClickListener owner, int lineSpace, View other1, View other2, View other3) {
        this.owner = owner;
        this.lineSpace = lineSpace;
        this.other1 = other1;
        this.other2 = other2;
        this.other3 = other3;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_type_linespace_" + lineSpace);
        EventTracker.INSTANCE.trackEvent("reader_menu_type_linespace_" + lineSpace, false);
        // Selection is set by hand, so all four listeners must be built with the other three
        // buttons for exactly one button to stay selected.
        v.setSelected(true);
        other1.setSelected(false);
        other2.setSelected(false);
        other3.setSelected(false);
        owner.menu.activity.getBookSettings().setLineSpace(lineSpace);
        // The value is saved before it is applied, so the stored settings already match what the
        // redrawn page shows.
        PreferenceUtil.saveReadSettings(owner.menu.activity.getBookSettings());
        owner.menu.activity.applyReadSetting();
        owner.menu.activity.refreshPage(true);
    }
}
