/*
 * One listener serves two task ids, and both take the same path, reporting action 1 with whichever
 * id the row holds. The target activity is chosen at tap time from the login state of
 * ApplicationData's user helper. Both targets are started from the growth fragment's context with
 * no extras.
 */
package com.tallatix.android.view.account.task;

import android.content.Intent;
import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.json.result.TaskData;
import com.tallatix.android.view.account.BoundPhoneActivity;
import com.tallatix.android.view.account.RegisterActivity;

/**
 * Go button of growth tasks 5 and 21 (register and bind a phone): reports action 1, then a guest
 * goes to registration and a registered user to phone binding.
 */
final class Task5And21ClickListener implements View.OnClickListener {

    final TaskGrowthFragment.TaskItemHolder holder;
    final TaskData.Task task;

    Task5And21ClickListener(TaskGrowthFragment.TaskItemHolder holder, TaskData.Task task) {
        this.holder = holder;
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        CommonUtil.reportTaskAction(task.getId(), 1);
        Class<?> target = ApplicationData.instance.getUserHelper().isLoggedIn() ? BoundPhoneActivity.class : RegisterActivity.class;
        holder.fragment.context.startActivity(new Intent(holder.fragment.context, target));
    }
}
