/*
 * Button handler of a binding dialog: it calls AppUiHelper.startQqLogin with the task activity and
 * the text "bind", then dismisses the dialog it was built with.
 */
package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.view.dialog.CustomDialog;
import com.tallatix.android.view.account.TaskActivity;

/**
 * Binds a QQ account through startQqLogin; this dialog is dismissed afterwards.
 */
final class TaskBindQqClickListener implements View.OnClickListener {
    /**
     * Both references are set once in the constructor and held for the life of the listener.
     */
    final TaskActivity taskActivity;
    final CustomDialog dialog;

    TaskBindQqClickListener(TaskActivity taskActivity, CustomDialog dialog) {
        this.taskActivity = taskActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppUiHelper.startQqLogin(taskActivity, "bind");
        dialog.dismiss();
    }
}
