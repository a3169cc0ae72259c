package com.tallatix.android.view;

import android.view.View;

import com.tallatix.android.view.dialog.LoadingDialog2;

class LoadingDialogCancelListener implements View.OnClickListener {
    final LoadingActivity activity;
    final LoadingDialog2 dialog;

    LoadingDialogCancelListener(LoadingActivity activity, LoadingDialog2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed and the app still moves on to the main screen.
        dialog.cancel();
        activity.proceedToMain();
    }
}
