/*
 * Background task that sends the guide page's choices to the sync service and then closes the
 * guide. Its loadData hook does the sync and returns true; its onSuccess hook casts the result to
 * Boolean and calls finishGuide. In user-sync mode, the preference type is first derived from the
 * activity's option flags and written back to the activity.
 */
package com.tallatix.android.view;

import android.app.Activity;

import com.tallatix.android.common.stats.DeviceSync;
import com.tallatix.android.common.stats.UserSync;
import com.tallatix.android.common.util.BackgroundLoader;
import com.tallatix.android.common.util.CommonUtil;

class GuidePageBackupTask extends BackgroundLoader {

    final boolean loginFlag;
    final GuidePageActivity activity3;

    GuidePageBackupTask(GuidePageActivity activity3, Activity activity, boolean loginFlag) {
        super(activity);
        this.activity3 = activity3;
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
            // The first option wins when both are checked. If no option is chosen, preferenceType
            // keeps the value the activity already holds.
            if (activity3.preferenceChosen && activity3.firstOptionChecked) {
                activity3.preferenceType = "1";
            } else if (activity3.preferenceChosen && activity3.secondOptionChecked) {
                activity3.preferenceType = "2";
            }
            UserSync.guideSync(activity3.preferenceType, loginFlag);
        }
        // True is returned whenever the sync calls return; an exception from them propagates out
        // of loadData.
        return true;
    }

    public void onSyncDone(Boolean result) {
        // The Boolean result is not checked, so the guide finishes whatever its value.
        this.activity3.finishGuide();
    }
}
