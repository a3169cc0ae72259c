/*
 * Sets the owner's day/night icon on every message, ignoring its content: dialog_model_day while
 * night mode is on, dialog_model_night otherwise. The implicit Handler() constructor binds it to
 * the creating thread's Looper.
 */
package com.tallatix.android.view.reader.view;

import android.os.Handler;
import android.os.Message;

import com.tallatix.android.androidread.R;

class NightModeHandler extends Handler {
    final BookDialogManager owner;

    NightModeHandler(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.activity.getBookSettings().isNightMode()) {
            owner.dayNightIcon.setImageResource(R.drawable.dialog_model_day);
        } else {
            owner.dayNightIcon.setImageResource(R.drawable.dialog_model_night);
        }
    }
}
