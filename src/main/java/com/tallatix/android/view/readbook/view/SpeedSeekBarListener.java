/*
 * Sets the listening speed when the user releases the seek bar. Dragging does nothing, because
 * only onStopTrackingTouch acts.
 */
package com.tallatix.android.view.readbook.view;

import android.widget.SeekBar;

import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.application.ApplicationData;
import com.umeng.analytics.MobclickAgent;

class SpeedSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final MyBookDialogManager manager;

    SpeedSeekBarListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_reading_speed");
        EventTracker.INSTANCE.trackEvent("reader_menu_reading_speed", false);
        // The raw progress is used as the speed. Listening is stopped with false before the new
        // speed is set, and the menus close last.
        int speed = seekBar.getProgress();
        manager.activity.stopListenBook(false);
        manager.activity.setListenSpeed(speed);
        manager.dismissAll(true);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int arg1, boolean arg2) {

    }
}
