/*
 * Sends a whole-book purchase through CallbackTask. subscribeBook is retried once after a silent
 * login on 152, and the SubscribeInfo goes to the callback, or null if the request threw.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.SubscribeInfo;

/**
 * Buys a whole book.
 */
class DataFlagTask extends CallbackTask {
    final String bookId;

    DataFlagTask(UserTaskManager owner, Activity activity, ApiClient apiClient, String message, boolean showDialog, boolean cancelable, boolean showMessage, String bookId, CallBackInterface callback, boolean fromPush) {
        super(owner, activity, apiClient, message, showDialog, cancelable, showMessage, callback);
        this.bookId = bookId;
    }

    @Override
    Object request() throws Exception {
        return owner.apiService.subscribeBook(bookId);
    }

    @Override
    int statusOf(Object answer) {
        // The status is read from the nested response info.
        return ((SubscribeInfo) answer).getResponseInfo().getStatus();
    }
}
