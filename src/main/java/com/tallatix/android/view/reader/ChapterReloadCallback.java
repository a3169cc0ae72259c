/*
 * Reopens the book when a task result arrives, passing whether the reader view is showing an
 * error.
 */
package com.tallatix.android.view.reader;

import com.tallatix.android.common.task.ResultCallback;

class ChapterReloadCallback implements ResultCallback {
    final String bookId;
    final BookActivity activity;

    ChapterReloadCallback(final BookActivity activity, final String bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    @Override
    public void onResult(final Object o) {
        this.activity.openBook(this.bookId, true, this.activity.readerView.errorShown);
    }
}
