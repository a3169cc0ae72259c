/*
 * Handles the result of Sina Weibo authorization. On success it logs the returned map, stores the
 * uid and access token in ReaderHelper's static fields, builds a uid and token query string, and
 * continues the login through the host's loginWithPlatform. Error and cancel both show the
 * authorization-failed toast; only a cancel also tells TDWebView.
 */
package com.tallatix.android.common.stats;

import android.app.Activity;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.view.browser.customControls.TDWebView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class SinaAuthListener implements UMAuthListener {
    final ReaderHelper host;
    final Activity activity;
    final CallBackInterface callback;
    final String extra;

    SinaAuthListener(ReaderHelper readerhelper, Activity activity1, CallBackInterface callbackinterface, String s) {
        host = readerhelper;
        activity = activity1;
        callback = callbackinterface;
        extra = s;
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        CommonUtil.log(map.toString());
        ReaderHelper.accessToken = map.get("access_token").toString();
        ReaderHelper.userId = map.get("uid").toString();
        // Built from the fields just set; for example, uid 42 and token abc give
        // uid=42&access_token=abc.
        ReaderHelper.authParams = (new StringBuilder()).append("uid=").append(ReaderHelper.userId).append("&access_token=").append(ReaderHelper.accessToken).toString();
        host.loginType = "sina_weibo";
        host.loginWithPlatform(activity, SHARE_MEDIA.SINA, callback, extra);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        CommonUtil.showToast(R.string.message_authorizeFail, false);
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        CommonUtil.showToast(R.string.message_authorizeFail, false);
        // Only a cancel notifies the web view; onError above does not.
        TDWebView.onAuthCancel();
    }
}
