package com.tallatix.android.common.stats;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.common.util.AppUiHelper;

/**
 * Cancel button of the forced-update dialog. It does not dismiss the dialog but exits the app.
 */
class UpdateSettingsClickListener implements android.view.View.OnClickListener {
    final UpdateManager host;
    final Activity activity;

    UpdateSettingsClickListener(UpdateManager host, Activity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUiHelper.releaseAndExitApp(activity);
    }
}
