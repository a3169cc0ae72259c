/*
 * A click flips the volume-key page-turn setting on the activity's shared BookSettingInfo, updates
 * the button image and saves the settings.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;
import android.widget.ImageButton;

import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookSettingInfo;

/**
 * The settings dialog's switch for turning pages with the volume keys.
 */
class VolumeFlipClickListener implements View.OnClickListener {
    final MyBookDialogManager manager;
    final ImageButton button;

    VolumeFlipClickListener(MyBookDialogManager manager, ImageButton button) {
        this.manager = manager;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        BookSettingInfo settings = manager.activity.getReadSettings();
        // The same settings object that BookActivity.onKeyDown reads, so the change applies at
        // once.
        settings.setFilpVolume(!settings.isFilpVolume());
        manager.setImageToggle(button, settings.isFilpVolume());
        PreferenceUtil.saveReadSettings(settings);
    }
}
