/*
 * Logs the download event, opens the batch download activity with the current book's id under
 * bookId, and closes the menu popups.
 */
package com.tallatix.android.view.reader.view;

import android.content.Intent;
import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.view.listPage.BatchDownloadActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Opens the chapter download screen for the book.
 */
class DownloadClickListener implements View.OnClickListener {
    final BookDialogManager owner;

    DownloadClickListener(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_download");
        EventTracker.INSTANCE.trackEvent("reader_menu_download", false);
        Intent intent = new Intent(owner.activity, BatchDownloadActivity.class);
        intent.putExtra("bookId", owner.activity.getReaderState().getBookInfo().getBookId());
        owner.activity.startActivity(intent);
        // The popups close after the activity starts, so the menu is gone when the reader comes
        // back.
        owner.dismissAllPopups(false);
    }
}
