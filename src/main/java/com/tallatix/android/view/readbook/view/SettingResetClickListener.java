/*
 * Resets the shared reading settings through the activity, then redraws the three switch buttons
 * from the reset values and re-applies the settings to the page.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;
import android.widget.ImageButton;

/**
 * The settings dialog's reset puts its switches back to their defaults.
 */
class SettingResetClickListener implements View.OnClickListener {
    final MyBookDialogManager manager;
    final ImageButton fullscreenButton;
    final ImageButton volumeButton;
    final ImageButton flipButton;

    SettingResetClickListener(MyBookDialogManager manager, ImageButton fullscreenButton, ImageButton volumeButton,
                              ImageButton flipButton) {
        this.manager = manager;
        this.fullscreenButton = fullscreenButton;
        this.volumeButton = volumeButton;
        this.flipButton = flipButton;
    }

    @Override
    public void onClick(View v) {
        manager.activity.resetSettings();
        // Each switch is read back from the settings after resetSettings, so the buttons show
        // whatever values it chose rather than assumed defaults.
        manager.setImageToggle(fullscreenButton, manager.activity.getReadSettings().isStatebar());
        manager.setImageToggle(volumeButton, manager.activity.getReadSettings().isFilpVolume());
        manager.setImageToggle(flipButton, manager.activity.getReadSettings().isLeftFlipPageMode());
        // Applied last, so the page matches the reset settings that the buttons now show.
        manager.activity.applySettingChanges();
    }
}
