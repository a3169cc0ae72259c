/*
 * Stand-in for the Umeng social SDK's sign-in (not served by any registry); no platform is contacted.
 * doOauthVerify answers with an identity kept for this installation and platform, getPlatformInfo with
 * that identity's profile under each platform's own keys.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private static UMShareAPI instance;
    private SharedPreferences prefs;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        instance.prefs = context.getApplicationContext().getSharedPreferences("social_sign_in", Context.MODE_PRIVATE);
        return instance;
    }

    private String value(String key) {
        String value = prefs.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, value).apply();
        }
        return value;
    }

    /**
     * Contacts no platform, unlike the Umeng SDK, where the platform itself signs the user in: the
     * uid and token come from value, which keeps them in shared preferences per platform and
     * returns the same ones on later calls.
     */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<String, String>();
        String uid = value(platform.name() + ".uid");
        data.put("uid", uid);
        data.put("openid", uid);
        data.put("unionid", uid);
        data.put("access_token", value(platform.name() + ".token"));
        answer(platform, 0, data, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<String, String>();
        String name = platform.name().toLowerCase() + "_" + value(platform.name() + ".uid").substring(0, 6);
        if (platform == SHARE_MEDIA.SINA) {
            data.put("result", "{\"screen_name\":\"" + name + "\",\"profile_image_url\":\"\"}");
        } else {
            data.put("nickname", name);
            data.put("headimgurl", "");
            data.put("screen_name", name);
            data.put("profile_image_url", "");
        }
        answer(platform, 2, data, listener);
    }

    private void answer(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
            final UMAuthListener listener) {
        if (PlatformConfig.appIds.get(platform) == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(platform, action, new IllegalStateException("no key for " + platform));
                }
            });
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }
}
