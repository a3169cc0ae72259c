package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.view.dialog.CustomDialog;
import com.tallatix.android.view.account.TaskActivity;

/**
 * Bind variant using showRechargeDialogAlt; the new dialog is requested before this one is
 * dismissed.
 */
final class TaskBindOtherClickListener implements View.OnClickListener {
    final TaskActivity taskActivity;
    final CustomDialog dialog;

    TaskBindOtherClickListener(TaskActivity taskActivity, CustomDialog dialog) {
        this.taskActivity = taskActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppUiHelper.showRechargeDialogAlt(taskActivity, "bind");
        dialog.dismiss();
    }
}
