/*
 * Click handler for a row's claim button, created by TaskViewHolder.updateButton for tasks in
 * status 0. It ignores clicks while a row animation runs or within 500 ms of the last accepted
 * click. Otherwise it reports the action, swaps the button for a spinner and sends the claim
 * request, whose reply goes to ClaimCallback with this listener as its context.
 */
package com.tallatix.android.view.account.task;

import android.view.View;

import com.tallatix.android.common.download.RetrofitProvider;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.json.TaskGet;
import com.tallatix.android.model.json.result.TaskData;

class ClaimClickListener implements View.OnClickListener {

    final WeeklyTaskFragment.TaskViewHolder holder;
    final TaskData.Task task;
    final int position;
    final View view;

    ClaimClickListener(WeeklyTaskFragment.TaskViewHolder holder, TaskData.Task task, int position, View view) {
        this.holder = holder;
        this.task = task;
        this.position = position;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // isFastClick is only evaluated when no animation is running, so a blocked click does not
        // reset its timer.
        if (holder.owner.isLoading || holder.owner.isFastClick()) {
            return;
        }
        CommonUtil.reportTaskAction(task.getId(), 2);
        // INVISIBLE keeps the button's space, so the row does not change size while the spinner
        // shows.
        holder.goButton.setVisibility(View.INVISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        // Lets updateButton keep the spinner if the row is rebound before the reply arrives.
        task.setProgress(true);
        TaskGet params = new TaskGet();
        params.setTaskId(task.getId() + "");
        new RetrofitProvider()
                .createRetrofit(params)
                .create(WeeklyTaskFragment.TaskAddService.class)
                .addTask(params.getTaskId())
                .enqueue(new ClaimCallback(this));
    }

}
