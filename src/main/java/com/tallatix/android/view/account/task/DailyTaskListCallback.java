/*
 * Receives the daily task list for a DailyTaskPage and writes the result straight into the page's
 * fields: the shared task list, the adapter, the loaded flag and the tab badge. On error the list
 * keeps its previous rows and only the fail view changes.
 */
package com.tallatix.android.view.account.task;

import android.view.View;

import com.tallatix.android.common.download.RetrofitResultCallback;
import com.tallatix.android.model.RetrofitResult;
import com.tallatix.android.model.json.result.TaskData;

import retrofit2.Response;

final class DailyTaskListCallback extends RetrofitResultCallback<TaskData> {

    final DailyTaskPage page;

    DailyTaskListCallback(DailyTaskPage page) {
        this.page = page;
    }

    @Override
    public void onResult(RetrofitResult<TaskData> date) {
        // Refills the same list object the adapter reads, then marks the page loaded and updates
        // the tab badge from the new first row.
        page.tasks.clear();
        page.tasks.addAll(date.getData().getUserDateTasksList());
        page.adapter.notifyDataSetChanged();
        page.loaded = true;
        // Must run after the list is refilled, because isFirstTaskReady reads the new first row;
        // tab 1 is the badge position passed here.
        page.updateTabBadge(1, page.isFirstTaskReady());
    }

    @Override
    public void onError(Throwable throwable, Response<RetrofitResult<TaskData>> response) {
        // The loading view is hidden in onRequestEnd on this path too, so only the retry view
        // remains.
        page.failView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestEnd() {
        page.loadingView.setVisibility(View.GONE);
    }
}
