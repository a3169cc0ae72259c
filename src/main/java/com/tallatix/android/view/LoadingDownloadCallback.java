/*
 * Callback that holds a prepared DownloadRequest and, when invoked, hands it to the shared
 * DownloadManager. Its argument is ignored and it returns null.
 */
package com.tallatix.android.view;

import com.tallatix.android.common.download.DownloadManager;
import com.tallatix.android.common.download.DownloadRequest;
import com.tallatix.android.model.CallBackInterface;

class LoadingDownloadCallback implements CallBackInterface {

    final LoadingActivity activity;
    final DownloadRequest task;

    LoadingDownloadCallback(LoadingActivity activity, DownloadRequest task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public Object callBack(Object arg) {
        DownloadManager.getInstance().download(task);
        return null;
    }
}
