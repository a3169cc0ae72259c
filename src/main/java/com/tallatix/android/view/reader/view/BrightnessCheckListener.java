/*
 * Handles the follow-system brightness toggle in the font panel. It records a read-setting
 * preference flag, then passes the new checked state, the toggle, the brightness seek bar and a
 * theme index to the dialog manager's applySystemBrightness.
 */
package com.tallatix.android.view.reader.view;

import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.tallatix.android.common.util.PreferenceUtil;

class BrightnessCheckListener implements CompoundButton.OnCheckedChangeListener {

    final FontMenuClickListener owner;
    final ToggleButton button;
    final SeekBar seekBar;

    BrightnessCheckListener(FontMenuClickListener owner, ToggleButton button, SeekBar seekBar) {
        this.owner = owner;
        this.button = button;
        this.seekBar = seekBar;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PreferenceUtil.putBoolean(PreferenceUtil.buildKey("task_readsetting"), true);
        // 夜间模式下按夜间主题处理亮度
        if (owner.menu.activity.getBookSettings().isNightMode()) {
            owner.menu.applySystemBrightness(isChecked, button, 6, seekBar);
        } else {
            owner.menu.applySystemBrightness(isChecked, button, owner.menu.activity.getBookSettings().getTheme(), seekBar);
        }
    }
}
