/*
 * Searches this app's pinned launcher shortcuts for one whose short label exactly matches a given
 * text.
 */
package com.tallatix.android.common.util;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;

public class ShortcutUtil {

    /**
     * Whether this app has a pinned home-screen shortcut with the label. Before Android 7.1 the
     * launcher cannot be asked, so this answers false there.
     */
    public static boolean hasShortcut(Context context, String label) {
        // API level 25 is Android 7.1, the first level with ShortcutManager.
        if (Build.VERSION.SDK_INT < 25) {
            return false;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return false;
        }
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            // The match is exact and case-sensitive. A shortcut without a short label compares as
            // "null", and label must not be null once any pinned shortcut exists.
            if (label.equals(String.valueOf(info.getShortLabel()))) {
                return true;
            }
        }
        return false;
    }
}
