/*
 * Sets a 30-minute speak timer: stores 30 minutes and 1800 seconds on the owner, passes the
 * seconds to the activity, closes popups, selects this view and shows the speaker bar.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

class Timing30ClickListener implements View.OnClickListener {
    final BookDialogManager owner;

    Timing30ClickListener(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.speakTimerMinutes = 30;
        owner.speakTimerSeconds = owner.speakTimerMinutes * 60;
        owner.activity.setSpeakTimer(owner.speakTimerSeconds);

        owner.dismissAllPopups(false);
        v.setSelected(true);
        owner.showSpeakerBar();
    }
}
