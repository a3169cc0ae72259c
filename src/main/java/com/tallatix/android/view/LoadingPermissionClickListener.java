/*
 * Click handler that cancels a PromptDialog and then exits the app through AppUiHelper, so this
 * button leaves the app instead of continuing the loading flow.
 */
package com.tallatix.android.view;

import android.view.View;

import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.view.dialog.PromptDialog;

class LoadingPermissionClickListener implements View.OnClickListener {

    final LoadingActivity activity;
    final PromptDialog dialog;

    LoadingPermissionClickListener(final LoadingActivity activity, final PromptDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        AppUiHelper.exitApp(activity);
    }
}
