/*
 * Records the recharge event with MobclickAgent and EventTracker, calls openRecharge, then cancels
 * loadingDialog when it is not null.
 */
package com.tallatix.android.view.listPage;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

class RechargeClickListener implements View.OnClickListener {
    final BatchDownloadActivity activity;
    RechargeClickListener(BatchDownloadActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        // This uses the same event name as the other recharge listeners, so these clicks are
        // counted together.
        MobclickAgent.onEvent(ApplicationData.instance, "bookdetail_BatchDownload_Recharge");
        EventTracker.INSTANCE.trackEvent("bookdetail_BatchDownload_Recharge", true);
        activity.openRecharge();
        if (activity.loadingDialog != null) {
            activity.loadingDialog.cancel();
        }
    }
}
