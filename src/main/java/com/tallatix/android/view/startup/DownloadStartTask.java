/*
 * A Runnable that starts DownloadServer from the helper's activity, passing the chapter list file
 * path as "tempPath" and an empty "bookId". UserStartupHelper posts it to the UI thread after
 * writing that file.
 */
package com.tallatix.android.view.startup;

import android.content.Intent;

import com.tallatix.android.service.DownloadServer;

class DownloadStartTask implements Runnable {
    final UserStartupHelper helper;
    final String tempPath;

    DownloadStartTask(UserStartupHelper helper, String tempPath) {
        this.helper = helper;
        this.tempPath = tempPath;
    }

    @Override
    public void run() {
        Intent intent = new Intent(helper.activity, DownloadServer.class);
        intent.putExtra("tempPath", tempPath);
        intent.putExtra("bookId", "");
        helper.activity.startService(intent);
    }
}
