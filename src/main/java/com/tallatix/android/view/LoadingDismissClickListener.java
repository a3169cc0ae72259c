package com.tallatix.android.view;

import android.view.View;

import com.tallatix.android.view.dialog.LoadingDialog2;

class LoadingDismissClickListener implements View.OnClickListener {

    final LoadingActivity activity;
    final LoadingDialog2 dialog;

    LoadingDismissClickListener(LoadingActivity activity, LoadingDialog2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Closing the dialog also moves on to the next screen.
        dialog.cancel();
        activity.startNextActivityOnce();
    }
}
