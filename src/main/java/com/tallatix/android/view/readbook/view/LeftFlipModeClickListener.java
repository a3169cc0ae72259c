/*
 * Flips the left-hand flag in the shared settings, shows the new value on the button and saves it.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;
import android.widget.ImageButton;

import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookSettingInfo;

/**
 * The settings dialog's switch for left-hand mode (every tap beside the middle turns forward).
 */
class LeftFlipModeClickListener implements View.OnClickListener {
    final MyBookDialogManager manager;
    final ImageButton button;

    LeftFlipModeClickListener(MyBookDialogManager manager, ImageButton button) {
        this.manager = manager;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        BookSettingInfo settings = manager.activity.getReadSettings();
        settings.setLeftFlipPageMode(!settings.isLeftFlipPageMode());
        manager.setImageToggle(button, settings.isLeftFlipPageMode());
        // The flag is only saved; unlike the status-bar switch, no applySettingChanges call
        // follows, so this click redraws nothing.
        PreferenceUtil.saveReadSettings(settings);
    }
}
