/*
 * On click, cancels the main activity's guide dialog if it is showing, then asks the guide manager
 * to download shelf books and starts a version-update check through a new UserTaskManager.
 */
package com.tallatix.android.view;

import android.view.View;

import com.tallatix.android.common.task.UserTaskManager;

class RefreshClickListener implements View.OnClickListener {
    final TDMainActivity activity;

    RefreshClickListener(TDMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.guideDialog != null && activity.guideDialog.isShowing()) {
            activity.guideDialog.cancel();
        }
        activity.guideManager.downloadShelfBooks();
        final UserTaskManager um = new UserTaskManager();
        um.checkVersionUpdate(activity, true);
    }
}
