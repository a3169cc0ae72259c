/*
 * Runs on its own thread. The client log upload goes first, then each splash logo is downloaded
 * and its schedule is stored in preferences keyed by file name. An exception stops the loop, and
 * logos handled before it stay stored.
 */
package com.tallatix.android.common.task;

import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.LoadingLogoInfos;

/**
 * Start-up work in the background: sends the error log, then fetches the splash pictures into
 * the logo folder with the times the splash screen reads beside each file name.
 */
class BackgroundSyncThread extends Thread {
    final UserTaskManager owner;

    BackgroundSyncThread(UserTaskManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.uploadClientLog();
        try {
            LoadingLogoInfos logos = owner.apiService.getLoadingLogo();
            // Any status other than 100, or a missing list, leaves the stored logos untouched.
            if (logos.getResponseInfo().getStatus() != 100 || logos.getLogoList() == null) {
                return;
            }
            for (LoadingLogoInfos.Logo logo : logos.getLogoList()) {
                String url = logo.getPicUrl();
                // The file name is everything after the last slash of the URL, so ".../img/a.png"
                // gives "a.png". A URL with no slash keeps the whole string, because lastIndexOf
                // returns -1.
                String name = url.substring(url.lastIndexOf("/") + 1);
                AppUtils.downloadFile(url, AppConstants.LOGO_DIR, name);
                PreferenceUtil.putLong(name + "loadingLogoStartTime", logo.getStartTime());
                PreferenceUtil.putLong(name + "loadingLogoStopTime", logo.getStopTime());
                PreferenceUtil.putLong(name + "loadingLogoDisplayTime", logo.getDisplayTime());
                PreferenceUtil.putString(name + "loadingLogoVisitLink", logo.getVisitLink());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
