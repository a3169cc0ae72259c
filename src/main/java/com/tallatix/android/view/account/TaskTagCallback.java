/*
 * Retrofit callback for TaskActivity's task tag request. onResult and onError write pendingTabs
 * and currentTabName, storing any missing value as an empty string, and onRequestEnd then applies
 * them.
 */
package com.tallatix.android.view.account;

import com.tallatix.android.common.download.RetrofitResultCallback;
import com.tallatix.android.model.RetrofitResult;
import com.tallatix.android.model.json.result.TaskTagResult;

import retrofit2.Response;

/**
 * Takes the tabs with unclaimed rewards and the tab to open from the tag answer. A failed request
 * leaves no tab marked, and the badges are applied either way.
 */
class TaskTagCallback extends RetrofitResultCallback<TaskTagResult> {
    final TaskActivity activity;

    TaskTagCallback(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(RetrofitResult<TaskTagResult> result) {
        // getData can be null, and so can either field. Each null case yields an empty string
        // rather than leaving an old value.
        TaskTagResult tags = result.getData();
        activity.pendingTabs = tags == null || tags.getNoFinishTab() == null ? "" : tags.getNoFinishTab();
        activity.currentTabName = tags == null || tags.getCurrentTab() == null ? "" : tags.getCurrentTab();
    }

    @Override
    public void onError(Throwable t, Response<RetrofitResult<TaskTagResult>> response) {
        activity.pendingTabs = "";
        activity.currentTabName = "";
    }

    @Override
    public void onRequestEnd() {
        // Skipped once the activity is finishing, so an answer that arrives after the user left
        // does not touch its views.
        if (!activity.isFinishing()) {
            activity.refreshTaskBadges();
        }
    }
}
