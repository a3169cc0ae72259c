/*
 * Click handler for the give-up dialog's help choice. It clears the shared flag, dismisses the
 * dialog, logs task_give_up_dialog_help and opens TaskActivity from the host activity.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.view.dialog.CustomDialog;
import com.tallatix.android.view.account.TaskActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.atomic.AtomicBoolean;

final class TaskGiveUpHelpListener implements View.OnClickListener {
    final AtomicBoolean giveUpFlag;
    final CustomDialog dialog;
    final Activity activity;

    TaskGiveUpHelpListener(AtomicBoolean giveUpFlag, CustomDialog dialog, Activity activity) {
        this.giveUpFlag = giveUpFlag;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This must come before dismiss. If the dialog is a TaskGiveUpDialog and the flag is still
        // true, its dismiss would log the closed event and finish the activity that is about to
        // start TaskActivity.
        giveUpFlag.set(false);
        dialog.dismiss();
        MobclickAgent.onEvent(ApplicationData.instance,
                "task_give_up_dialog_help");
        EventTracker.INSTANCE.trackEvent("task_give_up_dialog_help", false);
        activity.startActivity(new Intent(activity,
                TaskActivity.class));
    }
}
