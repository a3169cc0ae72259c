/*
 * Reacts to the follow-system toggle changing state. It stores the new checked value in the book
 * settings first. It then passes that stored value to the owner's brightness call, so the setting
 * and the applied brightness agree.
 */
package com.tallatix.android.view.reader.view;

import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.ToggleButton;

class FollowSystemCheckListener implements CompoundButton.OnCheckedChangeListener {
    final BookDialogManager owner;
    final ToggleButton followSwitch;
    final SeekBar brightnessBar;

    FollowSystemCheckListener(BookDialogManager manager, ToggleButton toggle, SeekBar seekBar) {
        this.owner = manager;
        this.followSwitch = toggle;
        this.brightnessBar = seekBar;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        owner.activity.getBookSettings().setCheckFollowSystem(isChecked);
        // In night mode the owner gets 6 in the theme argument; otherwise it gets the current
        // theme.
        if (owner.activity.getBookSettings().isNightMode()) {
            owner.applySystemBrightness(owner.activity.getBookSettings().isCheckFollowSystem(), followSwitch, 6, brightnessBar);
        } else {
            owner.applySystemBrightness(owner.activity.getBookSettings().isCheckFollowSystem(), followSwitch, owner.activity.getBookSettings().getTheme(), brightnessBar);
        }
    }
}
