/*
 * Turns the speak timer off: records an analytics event, passes 0 seconds to the activity, clears
 * the owner's stored seconds and closes all popups with true.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

class TimingOffClickListener implements View.OnClickListener {
    final BookDialogManager owner;

    TimingOffClickListener(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_reading_timing_off");
        EventTracker.INSTANCE.trackEvent("reader_menu_reading_timing_off", false);

        owner.activity.setSpeakTimer(0);
        // Only the seconds are reset; speakTimerMinutes keeps its last value.
        owner.speakTimerSeconds = 0;

        owner.dismissAllPopups(true);
    }
}
