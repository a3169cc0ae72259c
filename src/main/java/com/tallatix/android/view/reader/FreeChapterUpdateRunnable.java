/*
 * Switches BookActivity between its reader content and the out-of-date view for the current
 * chapter. When shouldShow is true, it deletes the chapter's cached file and database row, unlocks
 * paging and colors the view for night or day mode. It then reopens the chapter when auto-buy is
 * on for the book, and otherwise hides the reader and shows the out-of-date view. When shouldShow
 * is false, it hides that view and shows the reader again.
 */
package com.tallatix.android.view.reader;

import android.graphics.Color;
import android.view.View;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.database.ChapterStore;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceUtil;

class FreeChapterUpdateRunnable implements Runnable {
    final BookActivity activity;
    final boolean shouldShow;

    FreeChapterUpdateRunnable(BookActivity bookactivity,
                              boolean show) {
        activity = bookactivity;

        shouldShow = show;
    }

    @Override
    public void run() {
        if (shouldShow) {
            // Both deletions share one try block, so if the file removal throws, the database
            // delete is skipped; the code after the catch still runs either way.
            try {
                AppUtils.removeChapterFile(activity.getReaderState().getBookInfo()
                        .getBookId(), activity.getReaderState().getCurrent().getChapterInfo().getChapterNum());
                (new ChapterStore()).deleteChapter(
                        activity.getReaderState().getBookInfo().getBookId(), activity.getReaderState()
                                .getCurrent().getChapterInfo().getChapterNum());
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.setPageLocked(false);
            if (activity.getBookSettings().isNightMode()) {
                activity.outOfDateBackground.setBackgroundColor(0xff000000);
                activity.outOfDateText.setTextColor(Color
                        .parseColor("#999999"));
                activity.outOfDateButton
                        .setBackgroundResource(R.drawable.btn_free_out_of_date_night);
            } else {
                // -1 is 0xffffffff, opaque white, the day-mode counterpart of the opaque black
                // used for night mode.
                activity.outOfDateBackground.setBackgroundColor(-1);
                activity.outOfDateText.setTextColor(Color
                        .parseColor("#333333"));
            }
            // With auto-buy on, the chapter whose cache was just removed is reopened instead of
            // showing the out-of-date view.
            if (PreferenceUtil.isAutoBuy(activity.getReaderState().getBookInfo()
                    .getBookId())) {
                activity.openChapter(activity.getReaderState().getCurrent().getChapterInfo().getChapterNum(), "", 0, false, false);
            } else if (activity.outOfDateView != null) {

                activity.readerContent.setVisibility(View.GONE);
                activity.outOfDateView.setVisibility(View.VISIBLE);

            }
        } else {

            // Hiding the view shows the reader content again.
            if (activity.outOfDateView != null)
                activity.outOfDateView.setVisibility(View.GONE);
            activity.readerContent.setVisibility(View.VISIBLE);
        }

    }

}
