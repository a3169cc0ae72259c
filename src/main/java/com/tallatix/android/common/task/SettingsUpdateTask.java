/*
 * request sends the phone number, new password and request flag. On status 100, it stores the
 * password in the answered user before the owner applies the login. statusOf reads the status from
 * the RegisterLoginInfo's ResponseInfo.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.RegisterLoginInfo;

/**
 * Sets the password of the account behind a verified phone number; the answer logs the user in.
 */
class SettingsUpdateTask extends CallbackTask {
    final String phoneNumber;
    final String password;
    final String requestFlag;

    SettingsUpdateTask(UserTaskManager owner, Activity activity, ApiClient apiClient, String message, boolean showDialog, boolean cancelable, boolean showMessage, String phoneNumber, String password, String requestFlag, Activity screen, CallBackInterface callback) {
        super(owner, activity, apiClient, message, showDialog, cancelable, showMessage, callback);
        this.phoneNumber = phoneNumber;
        this.password = password;
        this.requestFlag = requestFlag;
    }

    @Override
    Object request() throws Exception {
        RegisterLoginInfo info = owner.apiService.setPassword(phoneNumber, password, requestFlag);
        if (info.getResponseInfo().getStatus() == 100) {
            // The password is set from what was sent, so the user the owner applies carries it. On
            // any other status nothing is applied, and the answer is returned as it came.
            info.getUserInfo().setPassword(password);
            owner.applyLoginInfo(info);
        }
        return info;
    }

    @Override
    int statusOf(Object answer) {
        return ((RegisterLoginInfo) answer).getResponseInfo().getStatus();
    }
}
