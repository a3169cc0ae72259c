package com.tallatix.android.common.stats;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.common.util.AppUiHelper;

/**
 * Cancel button of the forced-update dialog. It does not dismiss the dialog but clears the user
 * session.
 */
class UpdateSettingsClickListener implements android.view.View.OnClickListener {
    final UpdateManager host;
    final Activity activity;

    UpdateSettingsClickListener(UpdateManager updatemanager, Activity activity1) {
        host = updatemanager;
        activity = activity1;
    }

    @Override
    public void onClick(View view) {
        AppUiHelper.releaseAndExitApp(activity);
    }
}
