/*
 * Runs on its own thread. uploadClientLog always goes first, and a non-full run stops there. A
 * full run then restores the server shelf through the api service, saves it with
 * BookRecordManager, and posts a ShelfRefreshRunnable.
 */
package com.tallatix.android.common.task;

import com.tallatix.android.common.database.BookRecordManager;
import com.tallatix.android.model.BookShelfInfo;
import com.tallatix.android.view.TDMainActivity;

import z.ext.wrapper.ZUIThread;

/**
 * Sends the error log; a full sync also brings the shelf kept on the server back to an empty local
 * shelf, and redraws the shelf.
 */
class SyncThread extends Thread {
    final UserTaskManager owner;
    final boolean isFull;

    SyncThread(UserTaskManager owner, boolean isFull) {
        this.owner = owner;
        this.isFull = isFull;
    }

    @Override
    public void run() {
        owner.uploadClientLog();
        if (!isFull) {
            return;
        }
        try {
            BookRecordManager records = new BookRecordManager();
            // A shelf holding any book is left alone, so the restore never mixes server books into
            // an existing local shelf.
            if (!records.getAllBooks().isEmpty()) {
                return;
            }
            BookShelfInfo shelf = owner.apiService.restoreBookshelf();
            // A failed status or a missing list ends the run with nothing saved.
            if (shelf.getResponseInfo().getStatus() != 100 || shelf.getList() == null) {
                return;
            }
            records.saveBookList(shelf.getList(), false);
            // The refresh is posted only while a main screen exists, and ShelfRefreshRunnable
            // checks the instance again when it runs.
            if (TDMainActivity.instance != null) {
                ZUIThread.postRunnable(new ShelfRefreshRunnable());
            }
        } catch (Exception e) {
            // Any failure in the restore is only printed; the log upload has already run by then.
            e.printStackTrace();
        }
    }
}
