/*
 * Toggles whether brightness follows the system, using the negation of the stored flag as the new
 * value.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;
import android.widget.SeekBar;
import android.widget.ToggleButton;

class FollowSystemClickListener implements View.OnClickListener {
    final BookDialogManager owner;
    final ToggleButton followSwitch;
    final SeekBar brightnessBar;

    FollowSystemClickListener(BookDialogManager manager, ToggleButton toggle, SeekBar seekBar) {
        this.owner = manager;
        this.followSwitch = toggle;
        this.brightnessBar = seekBar;
    }

    @Override
    public void onClick(View followSystemView) {
        if (owner.activity.getBookSettings().isNightMode()) {
            // The owner receives the new value before the setting is flipped below, so the stored
            // flag still holds the old value during this call; night mode passes 6 in place of the
            // theme.
            owner.applySystemBrightness(!owner.activity.getBookSettings().isCheckFollowSystem(), followSwitch, 6, brightnessBar);
        } else {
            owner.applySystemBrightness(!owner.activity.getBookSettings().isCheckFollowSystem(), followSwitch, owner.activity.getBookSettings().getTheme(), brightnessBar);
        }
        // Flipping the flag after the call makes the stored value match what was just applied.
        owner.activity.getBookSettings().setCheckFollowSystem(!owner.activity.getBookSettings().isCheckFollowSystem());
    }
}
