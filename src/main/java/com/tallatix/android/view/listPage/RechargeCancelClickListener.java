/*
 * Logs the same recharge event as the recharge buttons, but opens no recharge. Instead it updates
 * the download state with false and closes the dialog.
 */
package com.tallatix.android.view.listPage;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

class RechargeCancelClickListener implements View.OnClickListener {
    final BatchDownloadActivity activity;
    RechargeCancelClickListener(BatchDownloadActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance, "bookdetail_BatchDownload_Recharge");
        EventTracker.INSTANCE.trackEvent("bookdetail_BatchDownload_Recharge", true);
        activity.updateDownloadState(false);
        // The flag is cleared before cancel so that a DismissListener on this dialog does not
        // follow this false update with updateDownloadState(true).
        activity.dismissPending = false;
        if (activity.loadingDialog != null) {
            activity.loadingDialog.cancel();
        }
    }
}
