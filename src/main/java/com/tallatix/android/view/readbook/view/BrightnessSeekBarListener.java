/*
 * Drives screen brightness from a seek bar. Dragging applies the new value to the window right
 * away. Grabbing the thumb while brightness follows the system switches to manual brightness. Only
 * releasing the thumb stores the value in the day or night setting and saves the read settings.
 */
package com.tallatix.android.view.readbook.view;

import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;

class BrightnessSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final MyBookDialogManager manager;
    final SeekBar seekBar;
    final ToggleButton toggleButton;

    BrightnessSeekBarListener(MyBookDialogManager manager, SeekBar seekBar, ToggleButton toggleButton) {
        this.manager = manager;
        this.seekBar = seekBar;
        this.toggleButton = toggleButton;
    }

    @Override
    public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
        // 改变屏幕亮度滚动条时
        int brightness = seekBar.getProgress() + 5;
        // The value comes from the stored seekBar, not arg0, and is progress plus 5, so a progress
        // of 0 is applied as 5.
        CommonUtil.setScreenBrightness(manager.activity, brightness);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // 跟随系统亮度时，开始拖动即切换为手动亮度
        if (manager.activity.getReadSettings().isCheckFollowSystem()) {
            // This branch runs only while follow-system is on, so the first argument evaluates to
            // false. Night mode passes 6 in place of the theme, while day mode passes the current
            // theme.
            if (manager.activity.getReadSettings().isNightMode()) {
                manager.applyBrightness(
                        manager.activity.getReadSettings().isCheckFollowSystem() ? false : true,
                        toggleButton, 6, this.seekBar);
            } else {
                manager.applyBrightness(
                        manager.activity.getReadSettings().isCheckFollowSystem() ? false : true,
                        toggleButton, manager.activity.getReadSettings().getTheme(), this.seekBar);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Uses the same plus-5 offset as onProgressChanged, so the saved value matches what was
        // last shown; e.g. progress 40 saves 45 into the slot for the current mode.
        int brightness = this.seekBar.getProgress() + 5;
        if (manager.activity.getReadSettings().isNightMode()) {
            manager.activity.getReadSettings().setBrightnessNight(brightness);
        } else {
            manager.activity.getReadSettings().setBrightness(brightness);
        }
        PreferenceUtil.saveReadSettings(manager.activity.getReadSettings());
    }
}
