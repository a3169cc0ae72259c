/*
 * Sets a 60-minute speak timer: stores 60 minutes and 3600 seconds on the owner, passes the
 * seconds to the activity, closes popups, selects this view and shows the speaker bar.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

class Timing60ClickListener implements View.OnClickListener {
    final BookDialogManager owner;

    Timing60ClickListener(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.speakTimerMinutes = 60;
        owner.speakTimerSeconds = owner.speakTimerMinutes * 60;
        owner.activity.setSpeakTimer(owner.speakTimerSeconds);

        owner.dismissAllPopups(false);
        v.setSelected(true);
        owner.showSpeakerBar();
    }
}
