/*
 * Background task that runs the guide-page sync without reading any user choices, then closes the
 * guide. In user-sync mode it sends the fixed preference type "4" with loginFlag; otherwise it
 * calls DeviceSync. The success hook finishes the guide without checking the result.
 */
package com.tallatix.android.view;

import android.app.Activity;

import com.tallatix.android.common.stats.DeviceSync;
import com.tallatix.android.common.stats.UserSync;
import com.tallatix.android.common.util.BackgroundLoader;
import com.tallatix.android.common.util.CommonUtil;

class GuidePageSyncTask extends BackgroundLoader {

    final boolean loginFlag;
    final GuidePageActivity activity2;

    GuidePageSyncTask(GuidePageActivity activity2, Activity activity, boolean loginFlag) {
        super(activity);
        this.activity2 = activity2;
        this.loginFlag = loginFlag;
    }

    @Override
    public void onSuccess(Object result) {
        onSyncDone((Boolean) result);
    }

    @Override
    public Object loadData() throws Exception {
        return syncInBackground();
    }

    public Boolean syncInBackground() throws Exception {
        if (CommonUtil.useDeviceSync()) {
            DeviceSync.guideSync();
        } else {
            UserSync.guideSync("4", loginFlag);
        }
        return true;
    }

    public void onSyncDone(Boolean result) {
        this.activity2.finishGuide();
    }
}
