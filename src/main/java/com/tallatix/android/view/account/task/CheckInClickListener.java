/*
 * Handles a tap on the check-in task's button. It reports the task id with action code 1 through
 * CommonUtil, then opens CheckInActivity from the owning page's context. bindButton attaches it
 * only to task id 15 while that task has status 1.
 */
package com.tallatix.android.view.account.task;

import android.content.Intent;
import android.view.View;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.json.result.TaskData;
import com.tallatix.android.view.account.CheckInActivity;

final class CheckInClickListener implements View.OnClickListener {

    final DailyTaskPage.TaskViewHolder holder;
    final TaskData.Task task;

    CheckInClickListener(DailyTaskPage.TaskViewHolder holder, TaskData.Task task) {
        this.holder = holder;
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        CommonUtil.reportTaskAction(task.getId(), 1);
        holder.page.context.startActivity(new Intent(holder.page.context, CheckInActivity.class));
    }
}
