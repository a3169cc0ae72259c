/*
 * Refreshes the main screen's bookshelf data source when both the screen instance and its data
 * source exist. Otherwise it does nothing.
 */
package com.tallatix.android.common.task;

import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.bookshelf.action.BookShelfDataSource;

final class ShelfRefreshRunnable implements Runnable {
    @Override
    public void run() {
        BookShelfDataSource shelf = TDMainActivity.instance == null ? null : TDMainActivity.instance.getBookshelfDataSource();
        if (shelf != null) {
            shelf.refresh();
        }
    }
}
