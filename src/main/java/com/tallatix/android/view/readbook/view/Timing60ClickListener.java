/*
 * Sets a 60-minute listening timer: 60 minutes and 3600 seconds go on the manager, the seconds go
 * to the activity, then menus close and the speaker bar shows.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

class Timing60ClickListener implements android.view.View.OnClickListener {
    final MyBookDialogManager manager;

    Timing60ClickListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.timerMinutes = 60;
        manager.remainSeconds = 60 * 60;
        manager.activity.setListenTimer(manager.remainSeconds);
        manager.dismissAll(false);
        v.setSelected(true);
        manager.showSpeakerBar();
    }
}
