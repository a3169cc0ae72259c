/*
 * Executor job that runs a task's request through runInBackground on a worker thread.
 */
package com.tallatix.android.common.task;

final class ApiTaskRunnable implements Runnable {
    final ApiAsyncTask task;

    ApiTaskRunnable(ApiAsyncTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.runInBackground();
    }
}
