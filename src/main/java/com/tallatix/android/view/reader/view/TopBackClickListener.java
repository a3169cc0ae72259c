/*
 * Leaves the book from the back arrow of the reader menu. It records the tap, closes all popups
 * and calls the activity's onBackPressed, so the exit takes the same path as the back key.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

/**
 * The menu's back arrow leaves the book the way the back key does.
 */
class TopBackClickListener implements View.OnClickListener {
    final BookDialogManager owner;

    TopBackClickListener(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_return");
        EventTracker.INSTANCE.trackEvent("reader_menu_return", false);
        owner.dismissAllPopups(false);
        owner.activity.onBackPressed();
    }
}
