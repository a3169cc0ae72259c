package com.tallatix.android.view.listPage;

import com.tallatix.android.common.task.UserTaskManager;

class LoadBookRunnable implements Runnable {
    final BatchDownloadActivity activity;
    LoadBookRunnable(BatchDownloadActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        // Fetches the book's directory by bookId; the callback keeps its chapter count.
        UserTaskManager taskManager = new UserTaskManager();
        taskManager.loadBookDirectory(activity, false, activity.bookId, false, new LoadBookCallback(this));
    }
}
