/*
 * Sets a 30-minute listening timer: 30 minutes and 1800 seconds go on the manager, the seconds go
 * to the activity, then menus close and the speaker bar shows.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

class Timing30ClickListener implements android.view.View.OnClickListener {
    final MyBookDialogManager manager;

    Timing30ClickListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.timerMinutes = 30;
        manager.remainSeconds = 30 * 60;
        manager.activity.setListenTimer(manager.remainSeconds);
        manager.dismissAll(false);
        v.setSelected(true);
        manager.showSpeakerBar();
    }
}
