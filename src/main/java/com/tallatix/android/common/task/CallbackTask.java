/*
 * Template for single-request tasks. Subclasses supply request and statusOf, and doInBackground
 * wraps them with the one-time 152 retry. Because onError ends with onPostExecute(null), the
 * callback runs once for every delivered task, after any toast from the base class.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.model.CallBackInterface;

/**
 * A request whose answer goes to a callback as it came (any status), or null when it failed. On
 * status 152 the user is logged in again silently and the request sent once more.
 */
abstract class CallbackTask extends ApiAsyncTask {
    final UserTaskManager owner;
    final CallBackInterface callback;

    CallbackTask(UserTaskManager owner, Activity activity, ApiClient apiClient, String message, boolean showDialog, boolean cancelable, boolean showMessage, CallBackInterface callback) {
        super(activity, apiClient, message, showDialog, cancelable, showMessage);
        this.owner = owner;
        this.callback = callback;
    }

    abstract Object request() throws Exception;

    abstract int statusOf(Object answer);

    @Override
    public Object doInBackground() throws Exception {
        Object answer = request();
        // There is only one retry. If the second answer is also 152, it goes to the callback as it
        // is.
        if (statusOf(answer) == 152) {
            owner.autoLoginSilently();
            answer = request();
        }
        return answer;
    }

    @Override
    public void onPostExecute(Object result) {
        if (callback != null) {
            callback.callBack(result);
        }
    }

    @Override
    public void onError(Exception e) {
        super.onError(e);
        onPostExecute(null);
    }
}
