/*
 * Confirm handler for a CustomDialog on the loading screen. It cancels the dialog, calls
 * CommonUtil.createShortcut with the bg_icon drawable, passing the activity as both activity
 * arguments, and then proceeds to the main screen.
 */
package com.tallatix.android.view;

import android.view.View;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.view.dialog.CustomDialog;

class LoadingPromptClickListener implements View.OnClickListener {
    final LoadingActivity activity;
    final CustomDialog dialog;

    LoadingPromptClickListener(LoadingActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        CommonUtil.createShortcut(activity, R.drawable.bg_icon, activity);
        activity.proceedToMain();
    }
}
