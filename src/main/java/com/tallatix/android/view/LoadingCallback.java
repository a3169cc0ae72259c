/*
 * Callback that continues loading. Version info, views, push start and shortcut handling run in
 * that order, and null is returned.
 */
package com.tallatix.android.view;

import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.CallBackInterface;

class LoadingCallback implements CallBackInterface {

    final LoadingActivity activity;

    LoadingCallback(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object callBack(Object object) {
        activity.loadVersionInfo();
        activity.initViews();
        activity.startPushOnKey();
        activity.handleShortcut();
        // Seeds "pull_tip" with 0 only when no value has been stored, so an existing value is
        // kept.
        if (PreferenceUtil.getInt("pull_tip", -1) == -1) {
            PreferenceUtil.putInt("pull_tip", 0);
        }
        return null;
    }
}
