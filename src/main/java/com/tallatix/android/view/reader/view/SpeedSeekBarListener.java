/*
 * Applies a new auto-read speed when the user releases the speed bar. Progress and touch-start
 * events are ignored, so only the final position counts.
 */
package com.tallatix.android.view.reader.view;

import android.widget.SeekBar;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final BookDialogManager owner;

    SpeedSeekBarListener(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_reading_speed");
        EventTracker.INSTANCE.trackEvent("reader_menu_reading_speed", false);

        // The raw progress goes to setAutoReadSpeed with no offset, unlike the brightness bar.
        // Auto-read is ended before the speed is set, and the popups close afterwards.
        int current = seekBar.getProgress();
        owner.activity.endAutoRead(false);
        owner.activity.setAutoReadSpeed(current);

        owner.dismissAllPopups(true);
    }
}
