/*
 * Handles the growth-task request of a TaskGrowthFragment by writing into its package-visible
 * fields: tasks and adapter on success, failLayout on error, loadingLayout at the end. Success
 * also sets loaded and picks the finishedView state from the list the server returned.
 */
package com.tallatix.android.view.account.task;

import android.view.View;

import com.tallatix.android.common.download.RetrofitResultCallback;
import com.tallatix.android.model.RetrofitResult;
import com.tallatix.android.model.json.result.TaskData;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * Loads the growth-task list into the fragment.
 */
class GrowthTaskListCallback extends RetrofitResultCallback<TaskData> {
    final TaskGrowthFragment fragment;

    @Override
    public void onResult(RetrofitResult<TaskData> retrofitResult) {
        ArrayList<TaskData.Task> list = retrofitResult.getData().getGrowthList();
        // Fills the same list instance in place, because the adapter reads this list directly.
        this.fragment.tasks.clear();
        // A null list from the server leaves the task list empty without showing the finished
        // view.
        if (list != null) {
            this.fragment.tasks.addAll(list);
        }
        this.fragment.adapter.notifyDataSetChanged();
        this.fragment.loaded = true;
        // The finished view shows only for a non-null, empty list.
        if (list != null && list.isEmpty()) {
            this.fragment.finishedView.setVisibility(View.VISIBLE);
        } else {
            this.fragment.finishedView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Throwable th, Response<RetrofitResult<TaskData>> response) {
        // Existing tasks stay in the list; only the failure layout is shown on top.
        this.fragment.failLayout.setVisibility(View.VISIBLE);
        // Hidden so the failure layout is never paired with a stale finished state.
        this.fragment.finishedView.setVisibility(View.GONE);
    }

    @Override
    public void onRequestEnd() {
        this.fragment.loadingLayout.setVisibility(View.GONE);
    }

    GrowthTaskListCallback(TaskGrowthFragment taskGrowthFragment) {
        this.fragment = taskGrowthFragment;
    }
}
