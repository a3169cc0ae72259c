/*
 * Turns off the listening timer: logs the event to both trackers, sets zero remaining seconds on
 * the activity and the manager, then closes all menus.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.application.ApplicationData;
import com.umeng.analytics.MobclickAgent;

class TimingOffClickListener implements android.view.View.OnClickListener {
    final MyBookDialogManager manager;

    TimingOffClickListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_reading_timing_off");
        EventTracker.INSTANCE.trackEvent("reader_menu_reading_timing_off", false);
        // Both the activity and the manager get zero, so the speaker bar and the activity agree on
        // the remaining time.
        manager.activity.setListenTimer(0);
        manager.remainSeconds = 0;
        manager.dismissAll(true);
    }
}
