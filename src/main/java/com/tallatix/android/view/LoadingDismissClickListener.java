/*
 * Click handler that cancels a PromptDialog and then moves the loading activity on through
 * startNextActivityOnce, the same call the countdown and skip paths use.
 */
package com.tallatix.android.view;

import android.view.View;

import com.tallatix.android.view.dialog.PromptDialog;

class LoadingDismissClickListener implements View.OnClickListener {

    final LoadingActivity activity;
    final PromptDialog dialog;

    LoadingDismissClickListener(LoadingActivity activity, PromptDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        activity.startNextActivityOnce();
    }
}
