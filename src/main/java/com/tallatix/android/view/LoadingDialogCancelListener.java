/*
 * Click handler for a PromptDialog button on the loading screen. It cancels the dialog, then lets
 * the activity proceed to the main screen.
 */
package com.tallatix.android.view;

import android.view.View;

import com.tallatix.android.view.dialog.PromptDialog;

class LoadingDialogCancelListener implements View.OnClickListener {
    final LoadingActivity activity;
    final PromptDialog dialog;

    LoadingDialogCancelListener(LoadingActivity activity, PromptDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        activity.proceedToMain();
    }
}
