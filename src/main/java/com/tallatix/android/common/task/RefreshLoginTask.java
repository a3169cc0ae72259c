/*
 * Reruns the owner's stored-user login in the background and reduces its answer to a Boolean for
 * the ResultCallback, which is skipped when null.
 */
package com.tallatix.android.common.task;

import android.app.Activity;
import android.text.TextUtils;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.model.UserInfo;

/**
 * Logs the stored user in again. The callback gets true when that worked, false when no user with
 * a password is stored or the login failed.
 */
class RefreshLoginTask extends ApiAsyncTask {
    final UserTaskManager owner;
    final ResultCallback callback;

    RefreshLoginTask(UserTaskManager owner, Activity activity, ResultCallback callback) {
        super(activity);
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public Object doInBackground() throws Exception {
        UserInfo user = ApplicationData.instance.getUserHelper().getUserInfo();
        if (user == null || TextUtils.isEmpty(user.getUsername()) || TextUtils.isEmpty(user.getPassword())) {
            // No request is made when the user is missing or either field is null or empty.
            return false;
        }
        // Only status 100 gives true. Any other status, such as 152, gives false.
        return owner.loginStoredUser(user).getResponseInfo().getStatus() == 100;
    }

    @Override
    public void onPostExecute(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public void onError(Exception e) {
        super.onError(e);
        // On an exception, the base handling runs and the callback then gets false, the same as a
        // refused login.
        onPostExecute(false);
    }
}
