/*
 * Logs the directory event to both analytics channels, asks the reader activity to open its
 * chapter list, then closes the menu popups.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

/**
 * Opens the contents and bookmarks of the book at the current chapter.
 */
class BottomButton0ClickListener implements View.OnClickListener {
    final BookDialogManager owner;

    BottomButton0ClickListener(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The same event name goes to both Umeng and the app's own tracker, so both record each
        // tap.
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_directory");
        EventTracker.INSTANCE.trackEvent("reader_menu_directory", false);
        owner.activity.openOtherChapter();
        owner.dismissAllPopups(false);
    }
}
