/*
 * Drives screen brightness from the seek bar. Every progress change is applied live. Touching the
 * bar while the follow-system setting is on calls the owner's applySystemBrightness. Releasing the
 * bar stores the value in the day or night brightness setting and saves the settings.
 */
package com.tallatix.android.view.reader.view;

import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final BookDialogManager owner;
    final SeekBar brightnessBar;
    final ToggleButton followSwitch;

    BrightnessSeekListener(BookDialogManager manager, SeekBar seekBar, ToggleButton toggle) {
        this.owner = manager;
        this.brightnessBar = seekBar;
        this.followSwitch = toggle;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar starts at zero, so adding 5 keeps the brightness at 5 or above: progress 0 gives
        // 5, and progress 50 gives 55.
        CommonUtil.setScreenBrightness(owner.activity, brightnessBar.getProgress() + 5);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (owner.activity.getBookSettings().isCheckFollowSystem()) {
            if (owner.activity.getBookSettings().isNightMode()) {
                // The flag passed negates a value that is true inside this branch, so it is false
                // in both calls; night mode passes 6 in place of the stored theme.
                owner.applySystemBrightness(!owner.activity.getBookSettings().isCheckFollowSystem(), followSwitch, 6, brightnessBar);
            } else {
                owner.applySystemBrightness(!owner.activity.getBookSettings().isCheckFollowSystem(), followSwitch, owner.activity.getBookSettings().getTheme(), brightnessBar);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Uses the same offset of 5 as the live update, so the saved value matches what was shown
        // while dragging.
        int brightnessValue = brightnessBar.getProgress() + 5;
        if (owner.activity.getBookSettings().isNightMode()) {
            owner.activity.getBookSettings().setBrightnessNight(brightnessValue);
        } else {
            owner.activity.getBookSettings().setBrightness(brightnessValue);
        }
        PreferenceUtil.saveReadSettings(owner.activity.getBookSettings());
    }
}
