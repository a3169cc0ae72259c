/*
 * Reads the user's profile after a platform login and stores the nickname and avatar URL in
 * ReaderHelper's static fields. It then always hands back to the host's onAuthComplete, whether
 * the request succeeded, failed or was cancelled. Each platform reports the profile under
 * different keys, so onComplete picks the keys by platform.
 */
package com.tallatix.android.common.stats;

import android.app.Activity;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoAuthListener implements UMAuthListener {
    final ReaderHelper host;
    final Activity activity;
    final CallBackInterface callback;
    final String extra;

    UserInfoAuthListener(ReaderHelper readerhelper, Activity activity1, CallBackInterface callbackinterface, String s) {
        host = readerhelper;
        activity = activity1;
        callback = callbackinterface;
        extra = s;
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        // A null map, or a platform other than the three below, leaves the fields as they were,
        // possibly holding values from an earlier login.
        if(map != null) {
            if(share_media == SHARE_MEDIA.WEIXIN) {
                ReaderHelper.nickName = (String)map.get("nickname");
                ReaderHelper.headImage = (String)map.get("headimgurl");
            } else
            if(share_media == SHARE_MEDIA.QQ) {
                ReaderHelper.nickName = (String)map.get("screen_name");
                ReaderHelper.headImage = (String)map.get("profile_image_url");
            } else
            if(share_media == SHARE_MEDIA.SINA)
                try {
                    // Sina returns the profile as a JSON string under the result key. If parsing
                    // or either lookup fails, the exception is only printed and the fields keep
                    // whatever was set before the failure.
                    JSONObject object = new JSONObject(map.get("result"));
                    ReaderHelper.nickName = object.getString("screen_name");
                    ReaderHelper.headImage = object.getString("profile_image_url");
                }
                catch(JSONException jsonexception) {
                    jsonexception.printStackTrace();
                }
        }
        CommonUtil.log((new StringBuilder()).append("nick_name = ").append(ReaderHelper.nickName).toString());
        CommonUtil.log((new StringBuilder()).append("headimage = ").append(ReaderHelper.headImage).toString());
        host.onAuthComplete(activity, callback, extra);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        CommonUtil.log((new StringBuilder()).append(share_media.toString()).append(throwable.getMessage()).toString());
        // Errors and cancels also continue to onAuthComplete, so the login proceeds without fresh
        // profile data.
        host.onAuthComplete(activity, callback, extra);
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        CommonUtil.log(share_media.toString());
        host.onAuthComplete(activity, callback, extra);
    }
}
