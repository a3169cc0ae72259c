/*
 * Records the share tap, closes the reader's popups and hands the current book and the activity to
 * CommonUtil.shareBook.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Shares the book being read.
 */
class ShareClickListener implements View.OnClickListener {
    final BookDialogManager owner;

    ShareClickListener(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_share");
        EventTracker.INSTANCE.trackEvent("reader_menu_share", false);
        owner.dismissAllPopups(false);
        // The book is read from the reader state at tap time, so it is the one open now.
        CommonUtil.shareBook(owner.activity.getReaderState().getBookInfo(), owner.activity, null, null, 3);
    }
}
