/*
 * Opens the font picker screen from the panel's change-font label. It first logs the click and
 * closes the manager's more-menu popup if one is showing. The intent carries isFromMyBookActivity
 * set to true.
 */
package com.tallatix.android.view.readbook.view;

import android.content.Intent;
import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.view.reader.FontPluginActivity;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

/**
 * “更换字体”点击事件
 * 
 */
class FontPluginOpenListener implements View.OnClickListener {
    final FontMenuClickListener fontMenu;

    FontPluginOpenListener(FontMenuClickListener fml) {
        this.fontMenu = fml;
    }

    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance,
                "reader_menu_type_changetype");
        EventTracker.INSTANCE.trackEvent("reader_menu_type_changetype", false);
        // The reference is set to null after dismiss, so a later check of moreMenuPopup finds no
        // popup open.
        if (fontMenu.readBookView.moreMenuPopup != null) {
            fontMenu.readBookView.moreMenuPopup.dismiss();
            fontMenu.readBookView.moreMenuPopup = null;
        }
        Intent intent = new Intent(
                fontMenu.readBookView.activity, FontPluginActivity.class);
        intent.putExtra("isFromMyBookActivity", true);
        fontMenu.readBookView.activity.startActivity(intent);
    }
}
