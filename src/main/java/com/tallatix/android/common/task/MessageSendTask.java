/*
 * Asks the server to send a verification code for the phone number, user name and code type.
 * request runs the api call with the fields fixed at construction, and statusOf reads the status
 * directly off the ResponseInfo the call returns.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ResponseInfo;

/**
 * Has the server text a verification code to a phone number.
 */
class MessageSendTask extends CallbackTask {
    final String phoneNumber;
    final String username;
    final String captchaType;

    MessageSendTask(UserTaskManager owner, Activity activity, ApiClient apiClient, String message, boolean showDialog, boolean cancelable, boolean showMessage, String phoneNumber, String username, String captchaType, CallBackInterface callback) {
        super(owner, activity, apiClient, message, showDialog, cancelable, showMessage, callback);
        this.phoneNumber = phoneNumber;
        this.username = username;
        this.captchaType = captchaType;
    }

    @Override
    Object request() throws Exception {
        return owner.apiService.getPhoneCaptcha(phoneNumber, username, captchaType);
    }

    @Override
    int statusOf(Object answer) {
        // getPhoneCaptcha answers with a bare ResponseInfo, so the cast is to that type itself.
        return ((ResponseInfo) answer).getStatus();
    }
}
