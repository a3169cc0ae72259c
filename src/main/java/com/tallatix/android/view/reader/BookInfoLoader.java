/*
 * Fetches the book's cover data from ApiClient on its own thread and keeps it only if its response
 * info reports status 100. A missing answer, another status or an exception posts
 * ClearBookInfoRunnable to the UI thread.
 */
package com.tallatix.android.view.reader;

import com.tallatix.android.common.task.ApiClient;
import com.tallatix.android.model.BookInfo;

/**
 * Fetches the facts of a book that is not on the shelf (name, chapter count, detail page).
 */
class BookInfoLoader extends Thread {
    final BookActivity activity;
    final String bookId;

    BookInfoLoader(BookActivity activity, String bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    @Override
    public void run() {
        BookInfo info = null;
        try {
            info = new ApiClient().getBookCover(bookId);
            if (info != null && (info.getResponseInfo() == null || info.getResponseInfo().getStatus() != 100)) {
                info = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            activity.runOnUiThread(new ClearBookInfoRunnable(activity));
        } else {
            // BookInfoCallback is called directly on this worker thread, not posted to the UI
            // thread.
            new BookInfoCallback(activity).callBack(info);
        }
    }
}
