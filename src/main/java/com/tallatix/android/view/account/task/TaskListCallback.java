/*
 * Receives the weekly task list that WeeklyTaskFragment.fetchTasks requests. A result replaces the
 * fragment's tasks with the week list, redraws the adapter, marks the fragment loaded and updates
 * the tab badge. An error shows the retry view instead. In either case the loading view is hidden
 * when the request ends.
 */
package com.tallatix.android.view.account.task;

import android.view.View;

import com.tallatix.android.common.download.RetrofitResultCallback;
import com.tallatix.android.model.RetrofitResult;
import com.tallatix.android.model.json.result.TaskData;

import retrofit2.Response;

class TaskListCallback extends RetrofitResultCallback<TaskData> {

    final WeeklyTaskFragment owner;

    TaskListCallback(WeeklyTaskFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(RetrofitResult<TaskData> result) {
        // Cleared and refilled in place, so the adapter, which reads the same list, sees the new
        // contents.
        owner.tasks.clear();
        owner.tasks.addAll(result.getData().getWeekList());
        if (!result.getData().getWeekList().isEmpty()) {
            System.out.println("week:" + result.getData().getWeekList().get(0).getFinishCondition());
        }
        owner.adapter.notifyDataSetChanged();
        owner.loaded = true;
        owner.updateTabBadge(2, owner.hasUnclaimedTask());
    }

    @Override
    public void onError(Throwable t, Response<RetrofitResult<TaskData>> response) {
        owner.failView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestEnd() {
        owner.loadingView.setVisibility(View.GONE);
    }
}
