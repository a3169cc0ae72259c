/*
 * Handles the decline choice of the exit prompt. It records the choice in both analytics trackers,
 * uploads pending error logs, closes the dialog and leaves the reader without submitting any
 * reward.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.ErrorLogger;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.view.dialog.ViewDialog;
import com.tallatix.android.view.reader.BookActivity;
import com.umeng.analytics.MobclickAgent;

class CancelBookshelfListener implements View.OnClickListener {
    final BookDialogManager owner;
    final ViewDialog dialog;
    final BookActivity activity;

    CancelBookshelfListener(BookDialogManager manager, ViewDialog viewDialog, BookActivity bookActivity) {
        this.owner = manager;
        this.dialog = viewDialog;
        this.activity = bookActivity;
    }

    @Override
    public void onClick(View cancelView) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_return_CancelAddtoBookshelf");
        EventTracker.INSTANCE.trackEvent("reader_menu_return_CancelAddtoBookshelf", false);
        ErrorLogger.INSTANCE.upload();
        dialog.dismiss();
        // Set to false before exitReader runs, the opposite of the value AddToBookshelfListener
        // sets on confirm.
        owner.exitAllowed = false;
        activity.exitReader();
    }
}
