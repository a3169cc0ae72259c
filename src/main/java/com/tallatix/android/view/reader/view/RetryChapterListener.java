/*
 * Backs the retry button of the read-failure dialog. It closes the dialog and asks the activity to
 * open the same chapter again, with the direction that the failed read was going in.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.view.dialog.PromptDialog;

/**
 * Opens the chapter that could not be read once more.
 */
class RetryChapterListener implements View.OnClickListener {
    final BookDialogManager owner;
    final BookInfo book;
    final ChapterInfo chapter;
    final boolean forward;
    final PromptDialog dialog;

    RetryChapterListener(BookDialogManager owner, BookInfo book, ChapterInfo chapter, boolean forward, PromptDialog dialog) {
        this.owner = owner;
        this.book = book;
        this.chapter = chapter;
        this.forward = forward;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Only the chapter number is passed, so the activity looks the chapter up again.
        owner.activity.openChapter(chapter.getChapterNum(), "", 0, forward, false);
    }
}
