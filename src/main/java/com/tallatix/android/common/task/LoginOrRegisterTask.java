/*
 * In the background, chooses between the owner's login of the stored user and a fresh register
 * call. Whichever answer came back is passed to the ResultCallback, which is skipped when null.
 */
package com.tallatix.android.common.task;

import android.app.Activity;
import android.text.TextUtils;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.model.RegisterLoginInfo;
import com.tallatix.android.model.UserInfo;

/**
 * Logs the stored user in again, or registers a new user when none with a password is stored.
 * On status 100 the session and user are saved before the callback gets the answer.
 */
class LoginOrRegisterTask extends ApiAsyncTask {
    final UserTaskManager owner;
    final ResultCallback callback;

    LoginOrRegisterTask(UserTaskManager owner, Activity activity, ResultCallback callback) {
        super(activity);
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public Object doInBackground() throws Exception {
        UserInfo user = ApplicationData.instance.getUserHelper().getUserInfo();
        // TextUtils.isEmpty treats null and "" alike, so a stored user missing either field leads
        // to a new registration.
        if (user != null && !TextUtils.isEmpty(user.getUsername()) && !TextUtils.isEmpty(user.getPassword())) {
            return owner.loginStoredUser(user);
        }
        RegisterLoginInfo info = owner.apiService.register();
        if (info.getResponseInfo().getStatus() == 100) {
            // A registration with any other status saves nothing, but it is still returned, so the
            // callback sees the failed answer.
            owner.saveLoginInfo(info, true);
        }
        return info;
    }

    @Override
    public void onPostExecute(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
