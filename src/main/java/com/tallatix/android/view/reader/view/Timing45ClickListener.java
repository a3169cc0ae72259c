/*
 * Sets a 45-minute speak timer: stores 45 minutes and 2700 seconds on the owner, passes the
 * seconds to the activity, closes popups, selects this view and shows the speaker bar.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

class Timing45ClickListener implements View.OnClickListener {
    final BookDialogManager owner;

    Timing45ClickListener(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.speakTimerMinutes = 45;
        owner.speakTimerSeconds = owner.speakTimerMinutes * 60;
        owner.activity.setSpeakTimer(owner.speakTimerSeconds);

        owner.dismissAllPopups(false);
        v.setSelected(true);
        owner.showSpeakerBar();
    }
}
