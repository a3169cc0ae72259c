/*
 * Handles a tap on a whole task row by showing that task's description through AppUiHelper. The
 * page context is cast to TaskActivity. If that cast or the call throws, the stack trace is
 * printed and the tap does nothing.
 */
package com.tallatix.android.view.account.task;

import android.view.View;

import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.model.json.result.TaskData;
import com.tallatix.android.view.account.TaskActivity;

class TaskClickListener implements View.OnClickListener {

    final DailyTaskPage.ListAdapter adapter;
    final TaskData.Task task;

    TaskClickListener(DailyTaskPage.ListAdapter adapter, TaskData.Task task) {
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        try {
            AppUiHelper.showTaskDescription((TaskActivity) adapter.page.context, task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
