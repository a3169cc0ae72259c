/*
 * Runs third-party sign-in in steps through the social SDK. A request method starts platform
 * authorisation with a listener for that platform. loginWithPlatform then fetches the profile with
 * UserInfoAuthListener, and onAuthComplete logs in to the server with the account fields. Those
 * fields are static, so every instance and listener shares one pending sign-in, and release clears
 * them.
 */
package com.tallatix.android.common.stats;

import android.app.Activity;
import android.content.Context;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.model.CallBackInterface;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Third-party sign-in (QQ, Weibo, WeChat): authorises with the platform, reads the profile, then
 * logs in to the server with that account. The auth listeners fill the static account fields.
 */
public class ReaderHelper {
    public static String userId;
    public static String accessToken;
    public static String authParams;
    public static String nickName;
    public static String headImage;
    /**
     * Belongs to each instance, unlike the account fields, and is sent to the server as the login
     * type.
     */
    String loginType;

    public void requestQqLogin(Activity activity, CallBackInterface callback, String extra) {
        UMShareAPI.get(activity).doOauthVerify(activity, SHARE_MEDIA.QQ, new QqAuthListener(this, activity, callback, extra));
    }

    public void requestWeiboLogin(Activity activity, CallBackInterface callback, String extra) {
        UMShareAPI.get(activity).doOauthVerify(activity, SHARE_MEDIA.SINA, new SinaAuthListener(this, activity, callback, extra));
    }

    /**
     * The WeChat result comes back without the caller, so the callback waits on the shelf helper.
     */
    public void requestWechatLogin(Context context, CallBackInterface callback, String extra) {
        // Needs ApplicationData to exist, and context must be an Activity because of the cast
        // below.
        ApplicationData.instance.getShelfHelper().setLoginCallback(callback);
        UMShareAPI.get(context).doOauthVerify((Activity) context, SHARE_MEDIA.WEIXIN, new WeixinAuthListener(this, context, extra));
    }

    void loginWithPlatform(Activity activity, SHARE_MEDIA platform, CallBackInterface callback, String extra) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UserInfoAuthListener(this, activity, callback, extra));
    }

    void onAuthComplete(Activity activity, CallBackInterface callback, String extra) {
        // Sends the static userId, access token, nickname and head image; authParams is not part
        // of this call.
        new UserTaskManager().loginWithThirdParty(activity, loginType, userId, accessToken, nickName, headImage, false, callback, extra);
    }

    public void release() {
        // Clears the statics for every instance, so a sign-in still in progress loses its account
        // data.
        userId = null;
        accessToken = null;
        authParams = null;
        nickName = null;
        headImage = null;
        loginType = null;
    }
}
