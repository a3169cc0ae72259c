/*
 * Stand-in for the Umeng analytics SDK's configuration (not served by any registry): the channel is
 * only written to the log.
 */
package com.umeng.analytics;

import android.util.Log;

public class AnalyticsConfig {

    public static void setChannel(String name) {
        Log.d("AnalyticsConfig", "channel " + name);
    }
}
