/*
 * Opens the chapter numbered one below the current chapter. Before that it records an analytics
 * event and sets the static pendingRefresh flag on BookDialogManager.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

class LastChapterClickListener implements View.OnClickListener {
    final BookDialogManager owner;

    LastChapterClickListener(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_lastchapter");
        EventTracker.INSTANCE.trackEvent("reader_menu_lastchapter", false);

        // Static, so the flag is shared by every BookDialogManager instance, and it is already
        // true when openChapter runs.
        BookDialogManager.pendingRefresh = true;

        owner.activity.openChapter(
                owner.activity.getReaderState().getCurrent().getChapterInfo().getChapterNum() - 1,
                "", 0, false, false);
    }
}
