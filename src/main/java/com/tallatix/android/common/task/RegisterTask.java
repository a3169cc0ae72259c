/*
 * Registers a new account on the server and saves the returned session. doRegister throws an
 * ApiResponseException for any status other than 100, so only a successful response reaches
 * saveLoginInfo, which it calls with isRegister true. The registration result then goes to the
 * optional ResultCallback.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.common.exception.ApiResponseException;
import com.tallatix.android.model.RegisterLoginInfo;

class RegisterTask extends ApiAsyncTask {
    final UserTaskManager owner;
    final ResultCallback callback;

    RegisterTask(UserTaskManager manager, Activity activity, ApiClient apiClient, String message, boolean showLogin, boolean showProgress, boolean cancelable, ResultCallback resultCallback) {
        super(activity, apiClient, message, showLogin, showProgress, cancelable);
        owner = manager;
        callback = resultCallback;
    }

    @Override
    public void onPostExecute(Object result) {
        RegisterLoginInfo info;
        info = (RegisterLoginInfo)result;

        notifyResult(info);
    }

    @Override
    public Object doInBackground() throws Exception {
        return doRegister();
    }

    public RegisterLoginInfo doRegister() throws Exception {
        RegisterLoginInfo registerInfo = owner.apiService.register();
        // Throwing before saveLoginInfo means a failed registration never stores any login state.
        if (registerInfo.getResponseInfo().getStatus() != 100) {
            throw new ApiResponseException(registerInfo.getResponseInfo());
        }
        owner.saveLoginInfo(registerInfo, true);
        return registerInfo;
    }

    @Override
    public void onError(Exception exception) {
        super.onError(exception);
    }

    public void notifyResult(RegisterLoginInfo registerInfo) {
        // The callback may be null, in which case the result is dropped.
        if (callback != null) {
            callback.onResult(registerInfo);
        }

    }
}
