/*
 * Handles the result of WeChat authorization. On success it builds the token and openid query
 * string, stores the unionid as the user id along with the token, and continues through
 * loginWithPlatform using the shelf helper's login callback rather than one passed in. Error and
 * cancel only show the authorization-failed toast.
 */
package com.tallatix.android.common.stats;

import android.app.Activity;
import android.content.Context;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommonUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class WeixinAuthListener implements UMAuthListener {
    final ReaderHelper host;
    final Context context;
    final String extra;

    WeixinAuthListener(ReaderHelper readerhelper, Context context1, String s) {
        host = readerhelper;
        context = context1;
        extra = s;
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        CommonUtil.log(map.toString());
        // For example, token abc and openid o1 give access_token=abc&openid=o1; the openid goes
        // into the query string while the unionid becomes the user id.
        ReaderHelper.authParams = (new StringBuilder()).append("access_token=").append((String)map.get("access_token")).append("&openid=").append((String)map.get("openid")).toString();
        ReaderHelper.userId = (String)map.get("unionid");
        ReaderHelper.accessToken = (String)map.get("access_token");
        host.loginType = "tecent_wx";
        // The stored context is cast to Activity here, so the listener must be built with an
        // Activity.
        host.loginWithPlatform((Activity)context, SHARE_MEDIA.WEIXIN, ApplicationData.instance.getShelfHelper().getLoginCallback(), extra);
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
