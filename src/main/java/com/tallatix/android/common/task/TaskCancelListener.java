/*
 * Writes only the cancelled field of the task it was built with. What a set flag changes is
 * decided where ApiAsyncTask reads it.
 */
package com.tallatix.android.common.task;

import android.content.DialogInterface;

/**
 * Back on a task's loading dialog drops the task's result; the request itself runs to its end.
 */
final class TaskCancelListener implements DialogInterface.OnCancelListener {
    final ApiAsyncTask task;

    TaskCancelListener(ApiAsyncTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancelled = true;
    }
}
