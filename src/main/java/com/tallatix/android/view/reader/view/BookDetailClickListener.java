package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

/**
 * Opens the book's page in the store browser.
 */
class BookDetailClickListener implements View.OnClickListener {
    final BookDialogManager owner;

    BookDetailClickListener(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_bookdetail");
        EventTracker.INSTANCE.trackEvent("reader_menu_bookdetail", false);
        owner.dismissAllPopups(false);
        owner.activity.openUrl(owner.activity.getReaderState().getBookInfo().getBookCoverPageUrl());
    }
}
