/*
 * Sets a 45-minute listening timer: 45 minutes and 2700 seconds go on the manager, the seconds go
 * to the activity, then menus close and the speaker bar shows.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

class Timing45ClickListener implements android.view.View.OnClickListener {
    final MyBookDialogManager manager;

    Timing45ClickListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.timerMinutes = 45;
        manager.remainSeconds = 45 * 60;
        manager.activity.setListenTimer(manager.remainSeconds);
        manager.dismissAll(false);
        v.setSelected(true);
        manager.showSpeakerBar();
    }
}
