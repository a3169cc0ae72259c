package com.tallatix.android.view.listPage;

import com.tallatix.android.common.task.UserTaskManager;

class LoadBookRunnable implements Runnable {
    final BatchDownloadActivity activity;
    LoadBookRunnable(BatchDownloadActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        // Fetches book info by bookId; the callback discards the result, so nothing on this screen
        // changes.
        UserTaskManager taskManager = new UserTaskManager();
        taskManager.loadBookDirectory(activity, false, activity.bookId, false, new LoadBookCallback(this));
    }
}
