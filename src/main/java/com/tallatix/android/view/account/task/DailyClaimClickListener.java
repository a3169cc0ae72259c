/*
 * Click handler for the claim button of one daily task row. It keeps the row holder, task,
 * position and row view, and DailyClaimCallback reads them back through this listener. A permitted
 * click reports the action, swaps the button for a progress bar, and sends the task id to the
 * add-task API asynchronously.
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

class DailyClaimClickListener implements View.OnClickListener {

    final DailyTaskPage.TaskViewHolder holder;
    final TaskData.Task task;
    final int position;
    final View view;

    DailyClaimClickListener(DailyTaskPage.TaskViewHolder holder, TaskData.Task task, int position, View view) {
        this.holder = holder;
        this.task = task;
        this.position = position;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Because of the && short-circuit, isRapidClick is evaluated only when not busy, so clicks
        // during a collapse do not move the debounce timestamp.
        if (!holder.page.busy && !holder.page.isRapidClick()) {

            // Reported with action 2 here. The go listeners report action 1.
            CommonUtil.reportTaskAction(task.getId(), 2);

            holder.actionButton.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            // The flag lives on the Task, so a rebind during the request keeps the progress bar
            // showing.
            task.setProgress(true);
            TaskGet taskget = new TaskGet();
            // The id is stored as a string, and the same string is read back as the call's
            // argument.
            taskget.setTaskId(task.getId()+"");
            // A new Retrofit instance and API proxy are built on every claim click, from the
            // request bean.
            Retrofit createRetrofit = new RetrofitProvider().createRetrofit(taskget);
            DailyTaskPage.TaskAddApi taskAddApi = createRetrofit.create(DailyTaskPage.TaskAddApi.class);
            Call<RetrofitResult<TaskGet>> call = taskAddApi.addTask(taskget.getTaskId());
            // enqueue returns at once, and the callback runs when the answer arrives. Until then
            // the hidden button and the progress flag set above stay in place.
            call.enqueue(new DailyClaimCallback(this));

        }
    }
}
