/*
 * Sends a chapter purchase through CallbackTask. An expired session is renewed once, and the
 * SubscribeInfo reaches the callback whatever its status.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.SubscribeInfo;

/**
 * Buys a chapter, and with buyToNextVip the chapters up to the next paid one.
 */
class DataFetchTask extends CallbackTask {
    final String bookId;
    final String chapterId;
    final boolean buyToNextVip;

    DataFetchTask(UserTaskManager owner, Activity activity, ApiClient apiClient, String message, boolean showDialog, boolean cancelable, boolean showMessage, String bookId, String chapterId, boolean buyToNextVip, CallBackInterface callback, boolean allowRefresh) {
        super(owner, activity, apiClient, message, showDialog, cancelable, showMessage, callback);
        this.bookId = bookId;
        this.chapterId = chapterId;
        // buyToNextVip is passed unchanged to subscribeChapter on both attempts.
        this.buyToNextVip = buyToNextVip;
    }

    @Override
    Object request() throws Exception {
        return owner.apiService.subscribeChapter(bookId, chapterId, buyToNextVip);
    }

    @Override
    int statusOf(Object answer) {
        // The status for the 152 check is read from the nested response info.
        return ((SubscribeInfo) answer).getResponseInfo().getStatus();
    }
}
