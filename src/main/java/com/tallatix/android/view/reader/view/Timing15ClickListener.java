/*
 * Sets a 15-minute speak timer: stores 15 minutes and 900 seconds on the owner, passes the seconds
 * to the activity, closes popups, selects this view and shows the speaker bar.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

class Timing15ClickListener implements View.OnClickListener {
    final BookDialogManager owner;

    Timing15ClickListener(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.speakTimerMinutes = 15;
        owner.speakTimerSeconds = owner.speakTimerMinutes * 60;
        owner.activity.setSpeakTimer(owner.speakTimerSeconds);

        owner.dismissAllPopups(false);
        v.setSelected(true);
        owner.showSpeakerBar();
    }
}
