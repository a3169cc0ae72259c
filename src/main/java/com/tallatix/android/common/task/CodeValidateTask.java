/*
 * Checks a phone number's registration through CallbackTask. The callback receives the
 * ResponseInfo with its status, or null when the request failed.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ResponseInfo;

/**
 * Asks whether a phone number already belongs to an account.
 */
class CodeValidateTask extends CallbackTask {
    final String phoneNumber;

    CodeValidateTask(UserTaskManager owner, Activity activity, ApiClient apiClient, String message, boolean showDialog, boolean cancelable, boolean showMessage, String phoneNumber, CallBackInterface callback) {
        super(owner, activity, apiClient, message, showDialog, cancelable, showMessage, callback);
        this.phoneNumber = phoneNumber;
    }

    @Override
    Object request() throws Exception {
        return owner.apiService.isPhoneRegistered(phoneNumber);
    }

    @Override
    int statusOf(Object answer) {
        // ResponseInfo holds the status directly, so a 152 here triggers the silent login and one
        // resend.
        return ((ResponseInfo) answer).getStatus();
    }
}
