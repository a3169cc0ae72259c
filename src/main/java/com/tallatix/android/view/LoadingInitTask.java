/*
 * Startup task for the loading screen. In the background it loads user info, marks the app as
 * launched, runs the startup sync for the active mode and cleans the cache, and any exception
 * turns the result into false. The success hook then either syncs the session and launches the
 * next screen, or shows the registration error.
 */
package com.tallatix.android.view;

import android.app.Activity;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.CacheCleaner;
import com.tallatix.android.common.stats.DeviceSync;
import com.tallatix.android.common.stats.UserSync;
import com.tallatix.android.common.util.BackgroundLoader;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;

class LoadingInitTask extends BackgroundLoader {

    final LoadingActivity activity;

    LoadingInitTask(LoadingActivity activity, Activity loadingActivity) {
        super(loadingActivity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        onInitDone((Boolean) result);
    }

    @Override
    public Object loadData() throws Exception {
        return initInBackground();
    }

    public Boolean initInBackground() {
        try {
            // Keys stay disabled from here until onInitDone re-enables them on the user-sync path.
            activity.keyEnabled = false;
            ApplicationData.instance.getUserHelper().loadUserInfo();
            PreferenceUtil.setAppLaunched(true);
            if (CommonUtil.useDeviceSync()) {
                DeviceSync.startupSync();
            } else {
                UserSync.startupSync();
            }
            // Cache cleaning is skipped if any earlier step throws, because control jumps straight
            // to the catch block.
            CacheCleaner.clean();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void onInitDone(Boolean result) {
        // In device-sync mode keyEnabled is not set back to true here, and on failure it stays
        // false.
        if (result) {
            if (CommonUtil.useDeviceSync()) {
                activity.syncUserSession();
                activity.launchNextActivity();
            } else {
                activity.syncUserSession();
                activity.launchNextActivity();
                activity.keyEnabled = true;
            }
        } else {
            activity.showRegisterError();
        }
    }
}
