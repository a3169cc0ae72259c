/*
 * A tap reports action 1 for the task's id through CommonUtil. It then starts
 * FeedBackCustomActivity from the fragment's context, which the holder reaches through its
 * fragment field. No result is awaited and the task list is not reloaded here.
 */
package com.tallatix.android.view.account.task;

import android.content.Intent;
import android.view.View;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.json.result.TaskData;
import com.tallatix.android.view.account.FeedBackCustomActivity;

/**
 * Go button of growth task 18 (feedback): reports action 1 and opens the feedback screen.
 */
final class Task18ClickListener implements View.OnClickListener {

    final TaskGrowthFragment.TaskItemHolder holder;
    final TaskData.Task task;

    Task18ClickListener(TaskGrowthFragment.TaskItemHolder holder, TaskData.Task task) {
        this.holder = holder;
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        CommonUtil.reportTaskAction(task.getId(), 1);
        holder.fragment.context.startActivity(new Intent(holder.fragment.context, FeedBackCustomActivity.class));
    }
}
