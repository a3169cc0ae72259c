/*
 * Runs the api service's registerUser call for today's sign-in state and reads the status from the
 * RegistrationInfo's ResponseInfo. All dialog, message and callback settings go straight to the
 * base class.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.RegistrationInfo;

/**
 * Asks for today's registration (daily sign-in) state.
 */
class UserStateTask extends CallbackTask {
    UserStateTask(UserTaskManager owner, Activity activity, ApiClient apiClient, String message, boolean showDialog, boolean cancelable, boolean showMessage, CallBackInterface callback) {
        super(owner, activity, apiClient, message, showDialog, cancelable, showMessage, callback);
    }

    @Override
    Object request() throws Exception {
        return owner.apiService.registerUser();
    }

    @Override
    int statusOf(Object answer) {
        return ((RegistrationInfo) answer).getResponseInfo().getStatus();
    }
}
