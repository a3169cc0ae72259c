package com.tallatix.android.view.account.task;

import android.view.View;

import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.json.result.TaskData;
import com.tallatix.android.view.BaseActivity;

/**
 * Go button for a status-1 task with a url. It reports action 1, then opens the url in the
 * pop-up browser. The fragment's context must be a BaseActivity.
 */
class TaskGoClickListener implements View.OnClickListener {
    final TaskGrowthFragment.TaskItemHolder holder;
    final TaskData.Task task;

    @Override
    public void onClick(View view) {
        CommonUtil.reportTaskAction(this.task.getId(), 1);
        AppUiHelper.showActivityMessage((BaseActivity) this.holder.fragment.context, this.task.getUrl());
    }

    TaskGoClickListener(TaskGrowthFragment.TaskItemHolder taskItemHolder, TaskData.Task task) {
        this.holder = taskItemHolder;
        this.task = task;
    }
}
