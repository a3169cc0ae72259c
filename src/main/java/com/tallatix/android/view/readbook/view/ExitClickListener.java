/*
 * Exit action of the reading menu. It logs the exit event to both analytics trackers, stops
 * listening with true, closes all menus and passes true to setFilpVolume.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.application.ApplicationData;
import com.umeng.analytics.MobclickAgent;

class ExitClickListener implements android.view.View.OnClickListener {
    final MyBookDialogManager manager;

    ExitClickListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        // 退出
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_reading_exit");
        EventTracker.INSTANCE.trackEvent("reader_menu_reading_exit", false);
        manager.activity.stopListenBook(true);
        manager.dismissAll(true);
        // This runs after dismissAll, so the setting is changed once the menus are already closed.
        manager.activity.getReadSettings().setFilpVolume(true);
    }
}
