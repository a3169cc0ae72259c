/*
 * Handles the result of QQ authorization. On success it stores the openid and access token in
 * ReaderHelper's static fields, builds the query string for QQ's API from them, and hands off to
 * the host's loginWithPlatform with the caller's callback and extra value. On error or cancel it
 * only shows an authorization-failed toast, so the callback is never called.
 */
package com.tallatix.android.common.stats;

import android.app.Activity;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class QqAuthListener implements UMAuthListener {
    final ReaderHelper host;
    final Activity activity;
    final CallBackInterface callback;
    final String extra;

    QqAuthListener(ReaderHelper readerhelper, Activity activity1, CallBackInterface callbackinterface, String s) {
        host = readerhelper;
        activity = activity1;
        callback = callbackinterface;
        extra = s;
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        ReaderHelper.userId = (String)map.get("openid");
        ReaderHelper.accessToken = (String)map.get("access_token");
        host.loginType = "tecent_qq";
        // This reads the static fields set just above, so they must be assigned first; for
        // example, token abc and openid u1 give oauth_consumer_key=<QQ app
        // id>&access_token=abc&openid=u1&format=json.
        ReaderHelper.authParams = (new StringBuilder()).append("oauth_consumer_key=").append(AppConstants.QQ_APP_ID).append("&access_token=").append(ReaderHelper.accessToken).append("&openid=").append(ReaderHelper.userId).append("&format=json").toString();
        host.loginWithPlatform(activity, SHARE_MEDIA.QQ, callback, extra);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        CommonUtil.showToast(R.string.message_authorizeFail, false);
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        CommonUtil.showToast(R.string.message_authorizeFail, false);
    }
}
