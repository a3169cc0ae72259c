/*
 * Carries a worker's outcome to the main thread. runInBackground posts one of these, and run calls
 * deliver, which drops the outcome if the task was cancelled.
 */
package com.tallatix.android.common.task;

/**
 * Hands a finished request's result or error to its task on the main thread.
 */
final class ApiTaskResult implements Runnable {
    final ApiAsyncTask task;
    final Object result;
    final Exception error;

    ApiTaskResult(ApiAsyncTask task, Object result, Exception error) {
        this.task = task;
        this.result = result;
        this.error = error;
    }

    @Override
    public void run() {
        task.deliver(result, error);
    }
}
