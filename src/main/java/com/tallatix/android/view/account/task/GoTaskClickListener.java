/*
 * Handles a tap on a task's go button. It reports the task id with action code 1, then passes the
 * task URL to AppUiHelper.showActivityMessage. bindButton attaches it only to status-1 tasks with
 * a non-empty URL, and the page context must be a BaseActivity for the cast.
 */
package com.tallatix.android.view.account.task;

import android.view.View;

import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.json.result.TaskData;
import com.tallatix.android.view.BaseActivity;

final class GoTaskClickListener implements View.OnClickListener {

    final DailyTaskPage.TaskViewHolder holder;
    final TaskData.Task task;

    GoTaskClickListener(DailyTaskPage.TaskViewHolder holder, TaskData.Task task) {
        this.holder = holder;
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        CommonUtil.reportTaskAction(task.getId(), 1);
        AppUiHelper.showActivityMessage((BaseActivity) holder.page.context, task.getUrl());
    }
}
