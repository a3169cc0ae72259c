/*
 * Flips the statebar flag in the shared settings, shows the new value on the button, then saves
 * and re-applies the settings so the page layout follows.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;
import android.widget.ImageButton;

import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookSettingInfo;

/**
 * The settings dialog's switch for the status bar above the page.
 */
class FullscreenClickListener implements View.OnClickListener {
    final MyBookDialogManager manager;
    final ImageButton button;

    FullscreenClickListener(MyBookDialogManager manager, ImageButton button) {
        this.manager = manager;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        BookSettingInfo settings = manager.activity.getReadSettings();
        settings.setStatebar(!settings.isStatebar());
        // The button shows the value read back after the flip, not the old one.
        manager.setImageToggle(button, settings.isStatebar());
        PreferenceUtil.saveReadSettings(settings);
        // applySettingChanges runs after saving, so what is applied is exactly what is stored.
        manager.activity.applySettingChanges();
    }
}
