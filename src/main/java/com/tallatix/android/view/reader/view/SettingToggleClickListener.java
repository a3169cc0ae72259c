/*
 * One listener class serves the four switch buttons of the settings panel and tells them apart by
 * view id. A tap flips the matching flag in the activity's live BookSettingInfo, reports an on or
 * off analytics event, redraws the button image and marks the panel's settings as changed. Nothing
 * is saved here.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;
import android.widget.ImageButton;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.model.BookSettingInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * The on/off switches of the settings panel: caching on wifi, full screen, turning with the volume
 * keys and left-hand turning.
 */
class SettingToggleClickListener implements View.OnClickListener {
    final BookDialogManager owner;
    final ImageButton button;

    SettingToggleClickListener(BookDialogManager owner, ImageButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        BookSettingInfo settings = owner.activity.getBookSettings();
        boolean on;
        String event;
        // Uses the id of the button given at construction, not of the clicked view v.
        int id = button.getId();
        if (id == R.id.dialog_setting_layout_btn_wifi) {
            on = !settings.isWifiSaveChapters();
            settings.setWifiSaveChapters(on);
            event = on ? "reader_menu_setting_cacheinwifi_on" : "reader_menu_setting_cacheinwifi_off";
        } else if (id == R.id.dialog_setting_layout_btn_fullscreen) {
            on = !settings.isStatebar();
            settings.setStatebar(on);
            event = on ? "reader_menu_setting_statuson" : "reader_menu_setting_statusoff";
        } else if (id == R.id.dialog_setting_layout_btn_volume) {
            on = !settings.isFilpVolume();
            settings.setFilpVolume(on);
            event = on ? "reader_menu_setting_volumekeyon" : "reader_menu_setting_volumekeyoff";
        } else {
            on = !settings.isLeftFlipPageMode();
            settings.setLeftFlipPageMode(on);
            event = on ? "reader_menu_setting_leftflipon" : "reader_menu_setting_leftflipoff";
        }
        MobclickAgent.onEvent(ApplicationData.instance, event);
        EventTracker.INSTANCE.trackEvent(event, false);
        // on holds the new value after the flip, so the image matches the stored flag.
        owner.setToggleImage(button, on);
        owner.settingChanged = true;
    }
}
