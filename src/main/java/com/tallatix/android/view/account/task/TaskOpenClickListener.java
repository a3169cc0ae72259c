/*
 * Row click handler that opens the task's description through AppUiHelper, using the fragment's
 * context cast to TaskActivity. Any exception, including a failed cast when the context is another
 * activity, is caught and printed, and the click then has no effect.
 */
package com.tallatix.android.view.account.task;

import android.view.View;

import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.model.json.result.TaskData;
import com.tallatix.android.view.account.TaskActivity;

class TaskOpenClickListener implements View.OnClickListener {
    final WeeklyTaskFragment.TaskAdapter adapter;
    final TaskData.Task task;

    TaskOpenClickListener(WeeklyTaskFragment.TaskAdapter adapter, TaskData.Task task) {
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        try {
            AppUiHelper.showTaskDescription((TaskActivity) adapter.owner.context, task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
