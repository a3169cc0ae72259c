/*
 * Calls the owner's showSpeakerTimer on click and then records an analytics event. Because the
 * event comes second, an exception from showSpeakerTimer means it is not recorded.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

class TimingClickListener implements View.OnClickListener {
    final BookDialogManager owner;

    TimingClickListener(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showSpeakerTimer();
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_reading_timing");
        EventTracker.INSTANCE.trackEvent("reader_menu_reading_timing", false);
    }
}
