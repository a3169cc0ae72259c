/*
 * Sends the bound-phone question through the api service and reads the status off the ResponseInfo
 * it returns. The base class gets a null activity and message, and showMessage false.
 */
package com.tallatix.android.common.task;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ResponseInfo;

/**
 * Asks whether the user has bound a phone number.
 */
class SettingsFetchTask extends CallbackTask {
    SettingsFetchTask(UserTaskManager owner, ApiClient apiClient, boolean showDialog, boolean cancelable, CallBackInterface callback) {
        super(owner, null, apiClient, null, showDialog, cancelable, false, callback);
    }

    @Override
    Object request() throws Exception {
        return owner.apiService.getUserHasBound();
    }

    @Override
    int statusOf(Object answer) {
        return ((ResponseInfo) answer).getStatus();
    }
}
