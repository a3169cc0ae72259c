package com.tallatix.android.view.readbook.view;

import android.os.Handler;
import android.os.Message;

import com.tallatix.android.androidread.R;

/**
 * Sent while the day/night icon turns: the icon then shows the mode a tap switches to.
 */
class DayNightClickCallback extends Handler {
    final MyBookDialogManager manager;

    DayNightClickCallback(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        manager.dayNightImage.setImageResource(manager.activity.getReadSettings().isNightMode()
                ? R.drawable.dialog_model_day : R.drawable.dialog_model_night);
    }
}
