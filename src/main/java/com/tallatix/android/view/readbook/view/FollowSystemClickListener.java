/*
 * Handles the follow-system-brightness toggle. It reads the current flag and theme from the shared
 * reading settings. It then hands the flipped flag, the toggle, a theme number and the brightness
 * bar to the manager's applyBrightness, which does the work.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;
import android.widget.SeekBar;
import android.widget.ToggleButton;

class FollowSystemClickListener implements android.view.View.OnClickListener {
    final MyBookDialogManager manager;
    final ToggleButton toggleButton;
    final SeekBar seekBar;

    FollowSystemClickListener(MyBookDialogManager manager, ToggleButton toggleButton, SeekBar seekBar) {
        this.manager = manager;
        this.toggleButton = toggleButton;
        this.seekBar = seekBar;
    }

    /**
     * Passes the inverse of the current follow-system flag, toggling it. In night mode 6 is passed
     * in place of the saved theme.
     */
    @Override
    public void onClick(View v) {
        //跟随系统亮度
        if (manager.activity.getReadSettings().isNightMode()) {
            // `cond ? false : true` is just the negation of isCheckFollowSystem(); for example, a
            // saved true is passed as false.
            manager.applyBrightness(
                    manager.activity.getReadSettings().isCheckFollowSystem() ? false : true,
                    toggleButton, 6, seekBar);
        } else {
            // Outside night mode the saved theme number is passed unchanged.
            manager.applyBrightness(
                    manager.activity.getReadSettings().isCheckFollowSystem() ? false : true,
                    toggleButton, manager.activity.getReadSettings().getTheme(), seekBar);
        }
    }
}
