/*
 * Closes the prompt and asks UserTaskManager to download the chapter before or after the current
 * one. The request passes on the owner's canReadChapter flag, the direction, whether to keep the
 * read position, and the auto-buy preference for the book.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.view.dialog.PromptDialog;

class ChapterNavigateListener implements View.OnClickListener {
    final BookDialogManager owner;
    final PromptDialog dialog;
    final ChapterInfo currentChapter;
    final boolean forward;
    final BookInfo book;
    final boolean keepPosition;

    ChapterNavigateListener(BookDialogManager manager, PromptDialog loadingDialog, ChapterInfo chapter, boolean isForward, BookInfo bookInfo, boolean keepReadPosition) {
        this.owner = manager;
        this.dialog = loadingDialog;
        this.currentChapter = chapter;
        this.forward = isForward;
        this.book = bookInfo;
        this.keepPosition = keepReadPosition;
    }

    @Override
    public void onClick(View clickedView) {
        dialog.cancel();
        // With no current chapter, the click only closes the dialog.
        if (currentChapter != null) {
            // Example: from chapter 3, forward targets 4 and backward targets 2; from chapter 1,
            // backward gives 0, which fails the check below.
            int targetChapterNumber = forward ? currentChapter.getChapterNum() + 1 : currentChapter.getChapterNum() - 1;
            if (targetChapterNumber > 0) {
                ChapterInfo chapterInfo = new ChapterInfo();
                chapterInfo.setChapterNum(targetChapterNumber);
                new UserTaskManager().downloadChapter(owner.activity, book, chapterInfo, owner.canReadChapter, forward, keepPosition, PreferenceUtil.isAutoBuy(book.getBookId()));
                return;
            }
            // Reached only when the target number is 0 or less, so the user sees a first-page
            // toast instead of a download.
            CommonUtil.showToast(R.string.book_activity_first_page, false);
        }
    }
}
