/*
 * Records the recharge event with MobclickAgent and EventTracker and asks the activity to open
 * recharge. It then cancels the loading dialog when one exists.
 */
package com.tallatix.android.view.listPage;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

class RechargeButtonClickListener implements View.OnClickListener {
    final BatchDownloadActivity activity;
    RechargeButtonClickListener(BatchDownloadActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance, "bookdetail_BatchDownload_Recharge");
        EventTracker.INSTANCE.trackEvent("bookdetail_BatchDownload_Recharge", true);
        activity.openRecharge();
        // The dialog may not have been created, so cancel is guarded.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.cancel();
        }
    }
}
