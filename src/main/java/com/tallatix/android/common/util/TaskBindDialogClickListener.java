package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.view.dialog.CustomDialog;
import com.tallatix.android.view.account.TaskActivity;

/**
 * Opens the "bind" dialog through showRechargeDialogCallback, then dismisses this dialog.
 */
final class TaskBindDialogClickListener implements View.OnClickListener {
    final TaskActivity taskActivity;
    final CustomDialog dialog;

    TaskBindDialogClickListener(TaskActivity taskActivity, CustomDialog dialog) {
        this.taskActivity = taskActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppUiHelper.showRechargeDialogCallback(taskActivity, "bind");
        dialog.dismiss();
    }
}
