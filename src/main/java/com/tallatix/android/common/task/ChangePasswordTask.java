/*
 * Changes the password off the main thread. A 152 answer triggers a silent login and one resend.
 * Any other non-100 status becomes an ApiResponseException, so the base onError shows the server's
 * message. Only a successful change updates the stored user.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.exception.ApiResponseException;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.model.ChangePasswordInfo;
import com.tallatix.android.model.UserInfo;

/**
 * Changes the password; on success the stored user keeps the new one and the success dialog
 * opens on the screen.
 */
class ChangePasswordTask extends ApiAsyncTask {
    final UserTaskManager owner;
    final String oldPassword;
    final String newPassword;
    final Activity activity;

    ChangePasswordTask(UserTaskManager owner, Activity activity, ApiClient apiClient, String message, boolean showDialog, boolean cancelable, boolean showMessage, String oldPassword, String newPassword, Activity screen) {
        super(activity, apiClient, message, showDialog, cancelable, showMessage);
        this.owner = owner;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        // This field holds the screen argument, not the activity given to the base class for the
        // dialog, and the success dialog opens on it.
        this.activity = screen;
    }

    @Override
    public Object doInBackground() throws Exception {
        ChangePasswordInfo info = owner.apiService.changePassword(oldPassword, newPassword);
        if (info.getResponseInfo().getStatus() == 152) {
            owner.autoLoginSilently();
            info = owner.apiService.changePassword(oldPassword, newPassword);
        }
        if (info.getResponseInfo().getStatus() != 100) {
            throw new ApiResponseException(info.getResponseInfo());
        }
        UserInfo user = ApplicationData.instance.getUserHelper().getUserInfo();
        // The password is saved only after the status check, so a refused change leaves the stored
        // password as it was.
        user.setPassword(newPassword);
        ApplicationData.instance.getUserHelper().setUserInfo(user);
        return info;
    }

    @Override
    public void onPostExecute(Object result) {
        AppUiHelper.showPasswordResetSuccess(activity, (ChangePasswordInfo) result);
    }
}
