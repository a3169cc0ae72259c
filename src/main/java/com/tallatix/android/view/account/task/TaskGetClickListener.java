/*
 * Handles the claim button on a status-0 task row. A tap is ignored while a row collapse is
 * running, or within 500 ms of the last accepted tap. Otherwise it reports action 2, swaps the
 * button for the spinner and marks the task in progress so rebinding keeps the spinner. It then
 * sends the claim request, and TaskGetCallback finishes the work with this listener's task,
 * holder, position and view.
 */
package com.tallatix.android.view.account.task;

import android.view.View;

import com.tallatix.android.common.download.RetrofitProvider;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.RetrofitResult;
import com.tallatix.android.model.json.TaskGet;
import com.tallatix.android.model.json.result.TaskData;

import retrofit2.Call;
import retrofit2.Retrofit;

class TaskGetClickListener implements View.OnClickListener {
    final TaskGrowthFragment.TaskItemHolder holder;
    final TaskData.Task task;
    final int position;
    final View view;

    @Override
    public void onClick(View view) {
        // The order matters because isClickTooFrequent records the tap time when a tap passes; a
        // tap made while animating is rejected before the timer is touched.
        if (!this.holder.fragment.animating && !this.holder.fragment.isClickTooFrequent()) {
            CommonUtil.reportTaskAction(this.task.getId(), 2);
            this.holder.goButton.setVisibility(View.INVISIBLE);
            this.holder.progressBar.setVisibility(View.VISIBLE);
            task.setProgress(true);
            TaskGet taskGet = new TaskGet();
            // The numeric id is sent as a string query parameter.
            taskGet.setTaskId(this.task.getId() + "");
            RetrofitProvider provider = new RetrofitProvider();
            Retrofit retrofit = provider.createRetrofit(taskGet);
            TaskGrowthFragment.TaskAddApi api = retrofit.create(TaskGrowthFragment.TaskAddApi.class);
            Call<RetrofitResult<TaskGet>> call = api.addTask(taskGet.getTaskId());

            call.enqueue(new TaskGetCallback(this));
        }
    }

    TaskGetClickListener(TaskGrowthFragment.TaskItemHolder taskItemHolder, TaskData.Task task, int i, View view) {
        this.holder = taskItemHolder;
        this.task = task;
        this.position = i;
        this.view = view;
    }
}
