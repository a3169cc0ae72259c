/*
 * Button handler of a binding dialog: it calls AppUiHelper.startWeiboLogin with the task activity
 * and the text "bind", then dismisses the dialog it was built with.
 */
package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.view.dialog.CustomDialog;
import com.tallatix.android.view.account.TaskActivity;

/**
 * Binds a Weibo account through startWeiboLogin; the login is requested before this dialog is
 * dismissed.
 */
final class TaskBindWeiboClickListener implements View.OnClickListener {
    /**
     * Both references come from the constructor and do not change afterwards.
     */
    final TaskActivity taskActivity;
    final CustomDialog dialog;

    TaskBindWeiboClickListener(TaskActivity taskActivity, CustomDialog dialog) {
        this.taskActivity = taskActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppUiHelper.startWeiboLogin(taskActivity, "bind");
        dialog.dismiss();
    }
}
