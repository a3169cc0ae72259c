/*
 * request sends the platform identity, nickname, avatar, background flag and mode. On status 100,
 * the owner applies the login and then uploads the device token under the answered user name.
 * After the base onPostExecute has run, a successful answer with a screen set also has the owner
 * refresh that screen's bookshelf. statusOf reads the status from the RegisterLoginInfo's
 * ResponseInfo.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.RegisterLoginInfo;

/**
 * Logs in (or, with mode "bind", binds the signed-in account) with a QQ, Weibo or WeChat
 * identity. On status 100 the session and user are saved before the callback gets the answer.
 */
class ThirdPartyLoginTask extends CallbackTask {
    final String openId;
    final String accessToken;
    final String platform;
    final String nickname;
    final String avatar;
    final boolean fromBackground;
    final String mode;
    final Activity activity;

    ThirdPartyLoginTask(UserTaskManager owner, Activity activity, ApiClient apiClient, String message, boolean showDialog, boolean cancelable, boolean showMessage,
                        String openId, String accessToken, String platform, String nickname, String avatar, boolean fromBackground, String mode,
                        Activity screen, boolean fromWx, CallBackInterface callback) {
        super(owner, activity, apiClient, message, showDialog, cancelable, showMessage, callback);
        this.openId = openId;
        this.accessToken = accessToken;
        this.platform = platform;
        this.nickname = nickname;
        this.avatar = avatar;
        this.fromBackground = fromBackground;
        this.mode = mode;
        // The field keeps the screen argument, which is the one used for the shelf refresh; the
        // activity argument goes only to the base class.
        this.activity = screen;
    }

    @Override
    Object request() throws Exception {
        RegisterLoginInfo info = owner.apiService.thirdPartyLogin(platform, openId, accessToken, nickname, avatar, fromBackground, mode);
        if (info.getResponseInfo().getStatus() == 100) {
            owner.applyLoginInfo(info);
            // The token is uploaded only after a successful login, under the user name from this
            // answer.
            owner.uploadDeviceToken(info.getUserInfo().getUsername());
        }
        return info;
    }

    @Override
    int statusOf(Object answer) {
        return ((RegisterLoginInfo) answer).getResponseInfo().getStatus();
    }

    @Override
    public void onPostExecute(Object result) {
        // The base handling runs first. A null result, another status, or no screen skips the
        // refresh.
        super.onPostExecute(result);
        RegisterLoginInfo info = (RegisterLoginInfo) result;
        if (info != null && info.getResponseInfo().getStatus() == 100 && activity != null) {
            owner.refreshBookshelf(activity);
        }
    }
}
