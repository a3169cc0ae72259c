/*
 * Sets a 15-minute listening timer: 15 minutes and 15 × 60 = 900 seconds go on the manager, the
 * seconds go to the activity, then menus close and the speaker bar shows.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

class Timing15ClickListener implements android.view.View.OnClickListener {
    final MyBookDialogManager manager;

    Timing15ClickListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        // 15分钟后关闭
        manager.timerMinutes = 15;
        manager.remainSeconds = 15 * 60;
        manager.activity.setListenTimer(manager.remainSeconds);
        manager.dismissAll(false);
        v.setSelected(true);
        manager.showSpeakerBar();
    }
}
