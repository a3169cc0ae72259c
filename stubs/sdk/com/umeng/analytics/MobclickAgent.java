/*
 * Stand-in for the Umeng analytics SDK (not served by any registry): keeps the calls the app makes and
 * sends nothing anywhere. Events are only written to the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void reportError(Context context, String error) {
        Log.w(TAG, "error " + error);
    }

    /**
     * Does nothing here; the Umeng SDK fetches its online parameters.
     */
    public static void updateOnlineConfig(Context context) {
    }

    public static void onKillProcess(Context context) {
    }
}
