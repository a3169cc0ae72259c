/*
 * Clears the chapter-error news flag and gathers the book id plus the current chapter's number and
 * name from the reader state. It then starts the report activity with these as extras and closes
 * the popups.
 */
package com.tallatix.android.view.reader.view;

import android.content.Intent;
import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.view.reader.ChapterErrorActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Opens the report form for an error in the current chapter; the new-item dot goes for good.
 */
class ChapterErrorClickListener implements View.OnClickListener {
    final BookDialogManager owner;

    ChapterErrorClickListener(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_chaptererror");
        EventTracker.INSTANCE.trackEvent("reader_menu_chaptererror", false);
        // The flag is written before the report opens, so the new-item marker stays gone even if
        // the user backs out of the report.
        PreferenceUtil.putBoolean("isShowChapterErrorNews", false);
        // getCurrent() and its chapter info are used without a null check, so a current page must
        // be loaded when this runs.
        ChapterInfo chapter = owner.activity.getReaderState().getCurrent().getChapterInfo();
        Intent intent = new Intent(owner.activity, ChapterErrorActivity.class);
        intent.putExtra("bookId", owner.activity.getReaderState().getBookInfo().getBookId());
        intent.putExtra("chapterNum", chapter.getChapterNum());
        intent.putExtra("chapterName", chapter.getChapterName());
        owner.activity.startActivity(intent);
        owner.dismissAllPopups(false);
    }
}
