/*
 * Stand-in for the Umeng push SDK's registrar (not served by any registry): a device token made once
 * per installation and kept in the app's preferences.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

    public static synchronized String getRegistrationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("push_registrar", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        // Never empty in this stub, unlike Umeng, where it stays empty until registration
        // succeeds.
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
