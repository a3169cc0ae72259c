/*
 * A tap reports action 1, then passes the fragment's context to AppUiHelper.showThirdLoginDialog.
 * The context is cast to TaskActivity, so the growth fragment must be hosted by that activity; any
 * other host makes the cast throw a ClassCastException.
 */
package com.tallatix.android.view.account.task;

import android.view.View;

import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.json.result.TaskData;
import com.tallatix.android.view.account.TaskActivity;

/**
 * Go button of growth task 19 (bind a third-party account): reports action 1 and shows the
 * binding dialog of the task screen.
 */
final class Task19ClickListener implements View.OnClickListener {

    final TaskGrowthFragment.TaskItemHolder holder;
    final TaskData.Task task;

    Task19ClickListener(TaskGrowthFragment.TaskItemHolder holder, TaskData.Task task) {
        this.holder = holder;
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        CommonUtil.reportTaskAction(task.getId(), 1);
        AppUiHelper.showThirdLoginDialog((TaskActivity) holder.fragment.context);
    }
}
