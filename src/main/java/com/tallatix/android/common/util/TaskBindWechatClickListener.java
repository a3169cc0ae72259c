/*
 * Button handler of a binding dialog: it calls AppUiHelper.startWechatLogin with the task activity
 * and the text "bind", then dismisses the dialog given at construction.
 */
package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.view.dialog.CustomDialog;
import com.tallatix.android.view.account.TaskActivity;

/**
 * Binds a WeChat account through startWechatLogin, then dismisses this dialog.
 */
final class TaskBindWechatClickListener implements View.OnClickListener {
    /**
     * Both references are fixed at construction and held as long as the listener lives.
     */
    final TaskActivity taskActivity;
    final CustomDialog dialog;

    TaskBindWechatClickListener(TaskActivity taskActivity, CustomDialog dialog) {
        this.taskActivity = taskActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppUiHelper.startWechatLogin(taskActivity, "bind");
        dialog.dismiss();
    }
}
