/*
 * Sends user feedback text and contact details to the server and returns the response to a
 * CallBackInterface. doSend calls autoLoginSilently and repeats the request once when the status
 * is 152. onPostExecute hands the resulting ResponseInfo to the callback whatever its status.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ResponseInfo;

class FeedbackTask extends ApiAsyncTask {
    final UserTaskManager owner;
    final String content;
    final String contact;
    final CallBackInterface callback;

    FeedbackTask(UserTaskManager manager, Activity activity, ApiClient apiClient, String message, boolean showLogin, boolean showProgress, boolean cancelable, String content2, String contact2, CallBackInterface callback2) {
        super(activity, apiClient, message, showLogin, showProgress, cancelable);
        owner = manager;
        content = content2;
        contact = contact2;
        callback = callback2;
    }

    @Override
    public void onPostExecute(Object result) {
        ResponseInfo response;
        response = (ResponseInfo) result;
        notifyResponse(response);
    }

    @Override
    public Object doInBackground() throws Exception {
        return doSend();
    }

    public ResponseInfo doSend() throws Exception {
        // The api takes contact before content, the reverse of the order in the constructor.
        ResponseInfo response = owner.apiService.submitFeedback(contact, content);
        if (response.getStatus() == 152) {
            owner.autoLoginSilently();
            response = owner.apiService.submitFeedback(contact, content);
        }
        return response;
    }

    public void notifyResponse(ResponseInfo response) {
        // There is no null check, so a callback is required.
        callback.callBack(response);
    }
}
