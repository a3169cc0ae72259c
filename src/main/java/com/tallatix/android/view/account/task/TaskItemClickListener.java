/*
 * Opens a task's description when its row is tapped, casting the fragment's context to
 * TaskActivity. Any exception, including a failed cast, is caught and only printed.
 */
package com.tallatix.android.view.account.task;

import android.view.View;

import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.model.json.result.TaskData;
import com.tallatix.android.view.account.TaskActivity;

class TaskItemClickListener implements View.OnClickListener {
    final TaskGrowthFragment.TaskAdapter adapter;
    final TaskData.Task task;

    @Override
    public void onClick(View view) {
        try {
            AppUiHelper.showTaskDescription((TaskActivity) this.adapter.fragment.context, this.task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    TaskItemClickListener(TaskGrowthFragment.TaskAdapter taskAdapter, TaskData.Task task) {
        this.adapter = taskAdapter;
        this.task = task;
    }
}
