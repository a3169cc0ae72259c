/*
 * Drives screen brightness from a seek bar. Each progress change applies the brightness at once.
 * Touching the bar while follow-system is on calls applySystemBrightness to change that state.
 * Releasing the bar stores the value as the night or day brightness and saves the read settings.
 */
package com.tallatix.android.view.reader.view;

import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final BookDialogManager owner;
    final SeekBar seekBar;
    final ToggleButton toggle;

    BrightnessSeekBarListener(BookDialogManager owner, SeekBar seekBar, ToggleButton toggle) {
        this.owner = owner;
        this.seekBar = seekBar;
        this.toggle = toggle;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The analytics event fires on every progress step, including programmatic ones, because
        // fromUser is not checked.
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_light_regulate");
        EventTracker.INSTANCE.trackEvent("reader_menu_light_regulate", false);
        // The bar starts at 0, brightness is kept at least 5
        int brightness = this.seekBar.getProgress() + 5;
        CommonUtil.setScreenBrightness(owner.activity, brightness);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (owner.activity.getBookSettings().isCheckFollowSystem()) {
            if (owner.activity.getBookSettings().isNightMode()) {
                // The negated flag passes false as the follow-system argument, since this branch
                // runs only when the flag is true. In night mode the fixed value 6 goes in place
                // of the theme.
                owner.applySystemBrightness(!owner.activity.getBookSettings().isCheckFollowSystem(), toggle, 6, this.seekBar);
            } else {
                owner.applySystemBrightness(
                        !owner.activity.getBookSettings().isCheckFollowSystem(),
                        toggle, owner.activity.getBookSettings().getTheme(), this.seekBar);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Uses the same +5 offset as while dragging, so a bar released at progress 0 stores 5,
        // which matches the brightness already applied.
        int brightness = this.seekBar.getProgress() + 5;
        if (owner.activity.getBookSettings().isNightMode()) {
            owner.activity.getBookSettings().setBrightnessNight(brightness);
        } else {
            owner.activity.getBookSettings().setBrightness(brightness);
        }
        PreferenceUtil.saveReadSettings(owner.activity.getBookSettings());
    }
}
