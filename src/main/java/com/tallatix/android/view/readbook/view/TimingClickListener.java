/*
 * Opens the bar for choosing a listening timer length through the manager, then logs the timing
 * event to both analytics trackers.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.application.ApplicationData;
import com.umeng.analytics.MobclickAgent;

class TimingClickListener implements android.view.View.OnClickListener {
    final MyBookDialogManager manager;

    TimingClickListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        //设定定时关闭时间
        manager.showSpeakerTimeBar();
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_reading_timing");
        EventTracker.INSTANCE.trackEvent("reader_menu_reading_timing", false);
    }
}
