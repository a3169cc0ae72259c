/*
 * Reads the night bit of the current configuration's uiMode.
 */
package com.tallatix.android.common.download;

import android.content.Context;
import android.content.res.Configuration;

class NetworkUtils {
    /**
     * True when the system shows dark notifications, so the light-text layouts are used.
     */
    static boolean isDarkTheme(Context context) {
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED both give false.
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
