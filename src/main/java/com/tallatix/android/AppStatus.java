/*
 * Holds two process-wide flags, whether start has run and whether restricted mode is on, and
 * answers the static checks from them.
 */
package com.tallatix.android;

import android.app.Activity;

import com.tallatix.android.model.CallBackInterface;

/**
 * The app's run state. The splash is suspended until start has handed on to its callback; in
 * restricted mode no user helper is made and no request is sent.
 */
public class AppStatus {
    /**
     * Private and never assigned in this class, so it stays false and both isRestrictedMode and
     * isRequestBlocked return false.
     */
    private static boolean restrictedMode = false;
    private static boolean started = false;

    public static void start(Activity activity, CallBackInterface callback) {
        // Set before the callback runs, so code started by the callback already sees isSuspended()
        // as false.
        started = true;
        callback.callBack(activity);
    }

    public static boolean isRestrictedMode() {
        return restrictedMode;
    }

    public static boolean isRequestBlocked() {
        return restrictedMode;
    }

    public static boolean isSuspended() {
        return !started;
    }
}
