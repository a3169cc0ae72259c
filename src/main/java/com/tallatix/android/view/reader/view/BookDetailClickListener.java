/*
 * On click, records the analytics event, closes the owner's popups and opens the book's detail
 * page address. When that address is empty it is loaded through UserTaskManager with this object
 * as the callback, so both paths end in onResult.
 */
package com.tallatix.android.view.reader.view;

import android.text.TextUtils;
import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.common.task.ResultCallback;
import com.umeng.analytics.MobclickAgent;

/**
 * Opens the book's page in the store browser; a page address not known yet is asked for first.
 */
class BookDetailClickListener implements View.OnClickListener, ResultCallback {
    final BookDialogManager owner;

    BookDetailClickListener(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_bookdetail");
        EventTracker.INSTANCE.trackEvent("reader_menu_bookdetail", false);
        owner.dismissAllPopups(false);
        BookInfo book = owner.activity.getReaderState().getBookInfo();
        // TextUtils.isEmpty treats both null and "" as unknown.
        if (TextUtils.isEmpty(book.getBookCoverPageUrl())) {
            new UserTaskManager().loadBookCover(owner.activity, book.getBookId(), this);
        } else {
            onResult(book.getBookCoverPageUrl());
        }
    }

    @Override
    public void onResult(Object url) {
        // A null result opens nothing. Any other result is cast to String.
        if (url != null) {
            owner.activity.openUrl((String) url);
        }
    }
}
