/*
 * Adds the activity's bookInfo to the bookshelf when the book is not already there, stamping it
 * with the current time stamp first.
 */
package com.tallatix.android.view.listPage;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.bookshelf.action.BookShelfDataSource;

class SaveBookInfoRunnable implements Runnable {
    final BatchDownloadActivity activity;
    SaveBookInfoRunnable(BatchDownloadActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        try {
            BookShelfDataSource presenter = TDMainActivity.instance.getBookshelfDataSource();
            int bookIndex = -1;
            if (presenter != null) {
                bookIndex = presenter.findBookIndex(activity.bookId);
            }
            // A bookIndex of -1 means the book was not found, or no data source was available.
            if (bookIndex == -1 && activity.bookInfo != null) {
                activity.bookInfo.setTimeStamp(CommonUtil.getTimeStamp());
                presenter.addBook(activity.bookInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
