/*
 * Forwards each change of the follow-system toggle to applySystemBrightness. While night mode is
 * on it passes the fixed value 6 in place of the theme, and the settings' theme otherwise.
 */
package com.tallatix.android.view.reader.view;

import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.ToggleButton;

class ThemeToggleListener implements CompoundButton.OnCheckedChangeListener {
    final BookDialogManager owner;
    final ToggleButton toggle;
    final SeekBar seekBar;

    ThemeToggleListener(BookDialogManager owner, ToggleButton toggle, SeekBar seekBar) {
        this.owner = owner;
        this.toggle = toggle;
        this.seekBar = seekBar;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean followSystem) {
        // Makes the same night/day choice as BrightnessSeekBarListener's touch-start handler, but
        // passes the toggle's new state instead of the negated setting.
        if (owner.activity.getBookSettings().isNightMode()) {
            owner.applySystemBrightness(followSystem, toggle, 6, seekBar);
        } else {
            owner.applySystemBrightness(followSystem, toggle, owner.activity.getBookSettings().getTheme(), seekBar);
        }
    }
}
