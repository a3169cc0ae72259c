/*
 * The login check reads ApplicationData's user helper at tap time, so the target is chosen by the
 * state at that moment, not when the row was bound. The action report always goes out before
 * either screen opens, and both are started from the growth fragment's context.
 */
package com.tallatix.android.view.account.task;

import android.content.Intent;
import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.json.result.TaskData;
import com.tallatix.android.view.account.LoginActivity;
import com.tallatix.android.view.account.UserProfileActivity;

/**
 * Go button of growth task 1 (complete the profile): reports action 1 and opens the profile
 * editor, or for a guest the login screen marked to open the profile afterwards.
 */
final class Task1ClickListener implements View.OnClickListener {

    final TaskGrowthFragment.TaskItemHolder holder;
    final TaskData.Task task;

    Task1ClickListener(TaskGrowthFragment.TaskItemHolder holder, TaskData.Task task) {
        this.holder = holder;
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        CommonUtil.reportTaskAction(task.getId(), 1);
        Intent intent;
        if (ApplicationData.instance.getUserHelper().isLoggedIn()) {
            intent = new Intent(holder.fragment.context, UserProfileActivity.class);
        } else {
            intent = new Intent(holder.fragment.context, LoginActivity.class);
            // Only the guest branch adds this extra, with the same string as key and value; the
            // profile editor is started with a bare intent.
            intent.putExtra("unlogin_open_profile", "unlogin_open_profile");
        }
        holder.fragment.context.startActivity(intent);
    }
}
