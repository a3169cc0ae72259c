/*
 * Leaves automatic reading from the menu: records an analytics event, calls endAutoRead(true),
 * closes all popups and calls setFilpVolume(true) on the book settings.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

class ExitReadingClickListener implements View.OnClickListener {
    final BookDialogManager owner;

    ExitReadingClickListener(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_reading_exit");
        EventTracker.INSTANCE.trackEvent("reader_menu_reading_exit", false);

        // Passes true here, while the page, scroll and speed listeners pass false just before
        // restarting or retuning auto-read.
        owner.activity.endAutoRead(true);
        owner.dismissAllPopups(true);
        owner.activity.getBookSettings().setFilpVolume(true);
    }
}
