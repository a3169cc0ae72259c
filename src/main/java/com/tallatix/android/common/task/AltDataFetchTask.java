/*
 * Sends a zone purchase through the shared CallbackTask flow. That flow retries once after a
 * silent login when the status is 152, then hands the SubscribeInfo to the callback.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.SubscribeInfo;

/**
 * Buys a zone (a set of books).
 */
class AltDataFetchTask extends CallbackTask {
    final String zoneId;

    AltDataFetchTask(UserTaskManager owner, Activity activity, ApiClient apiClient, String message, boolean showDialog, boolean cancelable, boolean showMessage, String zoneId, CallBackInterface callback, Activity screen, boolean fromPush) {
        super(owner, activity, apiClient, message, showDialog, cancelable, showMessage, callback);
        this.zoneId = zoneId;
    }

    @Override
    Object request() throws Exception {
        return owner.apiService.subscribeZone(zoneId);
    }

    @Override
    int statusOf(Object answer) {
        // The status is read from the nested response info, which CallbackTask compares against
        // 152.
        return ((SubscribeInfo) answer).getResponseInfo().getStatus();
    }
}
