/*
 * Sends the phone number, user name, code type and the code the user typed to the server's check.
 * request runs that call with the fields fixed at construction, and statusOf reads the status
 * straight off the ResponseInfo it returns.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ResponseInfo;

/**
 * Checks the verification code sent to a phone number.
 */
class FormSubmitTask extends CallbackTask {
    final String phoneNumber;
    final String username;
    final String captchaType;
    final String captcha;

    FormSubmitTask(UserTaskManager owner, Activity activity, ApiClient apiClient, String message, boolean showDialog, boolean cancelable, boolean showMessage, String phoneNumber, String username, String captchaType, String captcha, CallBackInterface callback) {
        super(owner, activity, apiClient, message, showDialog, cancelable, showMessage, callback);
        this.phoneNumber = phoneNumber;
        this.username = username;
        this.captchaType = captchaType;
        this.captcha = captcha;
    }

    @Override
    Object request() throws Exception {
        return owner.apiService.checkPhoneCaptcha(phoneNumber, username, captchaType, captcha);
    }

    @Override
    int statusOf(Object answer) {
        // The answer of checkPhoneCaptcha is a bare ResponseInfo, so the status is read from it
        // directly rather than from a nested one.
        return ((ResponseInfo) answer).getStatus();
    }
}
