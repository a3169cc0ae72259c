package com.tallatix.android.common.util;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.view.dialog.CustomDialog;
import com.tallatix.android.view.account.TaskActivity;

/**
 * Bind variant using showRechargeDialog with the task screen passed as a plain Activity; this
 * dialog is dismissed afterwards.
 */
final class TaskBindActivityClickListener implements View.OnClickListener {
    final TaskActivity taskActivity;
    final CustomDialog dialog;

    TaskBindActivityClickListener(TaskActivity taskActivity, CustomDialog dialog) {
        this.taskActivity = taskActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppUiHelper.showRechargeDialog((Activity) taskActivity, "bind");
        dialog.dismiss();
    }
}
