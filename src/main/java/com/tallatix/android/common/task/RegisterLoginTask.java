/*
 * Logs a user in with account, password and token and passes the RegisterLoginInfo to the
 * callback. login, run from doInBackground, acts only on status 100. It uploads the device token,
 * posts a refresh event on EventBus, and opens the user profile screen when
 * LoginActivity.loginFrom is "unlogin_open_profile". It then stores the login info and refreshes
 * the bookshelf through the owner. Any other status is returned unchanged for the callback to
 * inspect.
 */
package com.tallatix.android.common.task;

import android.app.Activity;
import android.content.Intent;

import com.tallatix.android.model.RegisterLoginInfo;
import com.tallatix.android.view.account.LoginActivity;
import com.tallatix.android.view.account.UserProfileActivity;

import org.greenrobot.eventbus.EventBus;

class RegisterLoginTask extends ApiAsyncTask {

    final UserTaskManager owner;
    final ResultCallback callback;
    final String account;
    final String password;
    final String token;
    final Activity activity;

    /**
     * 登录任务
     *
     */
    RegisterLoginTask(UserTaskManager owner, final Activity activity, final ApiClient apiClient, final String message, final boolean showDialog, final boolean cancelable, boolean showMessage, final String account, final String password, final String token, final Activity commentType, final ResultCallback callback) {
        super(activity, apiClient, message, showDialog, cancelable, showMessage);
        this.owner = owner;
        this.account = account;
        this.password = password;
        this.token = token;
        // activity comes from the commentType argument and is the one used to start the profile
        // screen and refresh the bookshelf.
        this.activity = commentType;
        this.callback = callback;
    }

    @Override
    public void onPostExecute(Object result) {
        deliverResult((RegisterLoginInfo) result);
    }

    @Override
    public Object doInBackground() throws Exception {
        return login();
    }

    public RegisterLoginInfo login() throws Exception {
        RegisterLoginInfo registerLoginInfo = owner.apiService.login(account, password, token);
        if (registerLoginInfo.getResponseInfo().getStatus() == 100) {
            owner.uploadDeviceToken(registerLoginInfo.getUserInfo().getUsername());
            EventBus.getDefault().post("event_bind_login_refresh");
            if("unlogin_open_profile".equals(LoginActivity.loginFrom)){
                Intent userProfileIntent = new Intent(activity,
                        UserProfileActivity.class);
                activity.startActivity(userProfileIntent);
            }
            // applyLoginInfo receives the user info with the password already set on it.
            registerLoginInfo.getUserInfo().setPassword(password);
            owner.applyLoginInfo(registerLoginInfo);
            owner.refreshBookshelf(activity);
        }
        return registerLoginInfo;
    }

    @Override
    public void onError(Exception ex) {
        super.onError(ex);
    }

    /**
     * 发出登录结果
     *
     */
    public void deliverResult(RegisterLoginInfo info) {
        // callback is dereferenced without a null check.
        callback.onResult(info);
    }
}
