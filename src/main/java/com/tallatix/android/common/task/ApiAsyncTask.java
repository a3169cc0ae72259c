/*
 * Base of the request tasks. launch shows the optional dialog on the calling thread and runs
 * runInBackground on the shared cached executor. runInBackground then posts an ApiTaskResult to
 * the main looper, so deliver chooses between onPostExecute and onError there. cancelled is read
 * only in deliver, after the dialog has been closed.
 */
package com.tallatix.android.common.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.exception.ApiResponseException;
import com.tallatix.android.common.exception.CancelledException;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.view.dialog.LoadingDialog;

/**
 * One request of the app: doInBackground runs on a worker thread, then onPostExecute with its
 * result or onError with its exception runs on the main thread. showDialog puts up a loading
 * dialog with the message while it runs, cancelable lets back close that dialog, which drops the
 * result, and showMessage (or showDialog) makes the default onError show what went wrong.
 */
public abstract class ApiAsyncTask {
    /**
     * One handler bound to the main looper serves every task, so results reach the UI thread
     * whichever worker produced them.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String message;
    private final boolean showDialog;
    private final boolean cancelable;
    private final boolean showMessage;
    private LoadingDialog dialog;
    /**
     * Checked only in deliver, so a request that is already running still finishes and only its
     * callbacks are skipped.
     */
    boolean cancelled = false;

    public ApiAsyncTask(Activity activity) {
        // A task built this way never shows a dialog or an error toast, since both flags are
        // false.
        this(activity, null, null, false, false, false);
    }

    public ApiAsyncTask(Activity activity, ApiClient apiClient, String message, boolean showDialog, boolean cancelable, boolean showMessage) {
        this.activity = activity;
        this.message = message;
        this.showDialog = showDialog;
        this.cancelable = cancelable;
        this.showMessage = showMessage;
    }

    public abstract Object doInBackground() throws Exception;

    public abstract void onPostExecute(Object result);

    public void onError(Exception e) {
        e.printStackTrace();
        // No toast is shown for a cancellation or when the activity is missing or finishing.
        if ((showMessage || showDialog) && !(e instanceof CancelledException) && isActivityAlive()) {
            String text = null;
            if (e instanceof ApiResponseException && ((ApiResponseException) e).getResponseInfo() != null) {
                text = ((ApiResponseException) e).getResponseInfo().getMessage();
            }
            // The server's message is used when the exception carries a non-empty one; otherwise
            // the fixed text is shown.
            CommonUtil.showToast(TextUtils.isEmpty(text) ? "网络异常，请检查网络！" : text, false);
        }
    }

    public void launch() {
        // The dialog is created before the work is queued, so it already exists when deliver tries
        // to dismiss it.
        showDialog();
        ApplicationData.instance.cachedExecutor.execute(new ApiTaskRunnable(this));
    }

    /**
     * Off the main thread the request runs at once on the calling thread, so the caller can rely
     * on its effect (a fresh session, for example) when this returns; the result is still handed
     * over on the main thread. On the main thread this is launch.
     */
    public void launchImmediately() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            launch();
        } else {
            runInBackground();
        }
    }

    final void runInBackground() {
        Object result = null;
        Exception error = null;
        try {
            result = doInBackground();
        } catch (Exception e) {
            error = e;
        }
        // Success and failure both go through the handler, so onPostExecute and onError run on the
        // main thread.
        MAIN_HANDLER.post(new ApiTaskResult(this, result, error));
    }

    final void deliver(Object result, Exception error) {
        // Dismissing comes before the cancelled check, so a cancelled task still clears its
        // dialog. The activity check keeps this away from the window of a finishing screen.
        if (dialog != null && dialog.isShowing() && isActivityAlive()) {
            dialog.dismiss();
        }
        if (cancelled) {
            return;
        }
        try {
            if (error == null) {
                onPostExecute(result);
            } else {
                onError(error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialog() {
        // Dialogs are shown only on the main thread. launchImmediately from a worker goes straight
        // to runInBackground and never gets here, and launch called off the main thread shows no
        // dialog.
        if (showDialog && isActivityAlive() && Looper.myLooper() == Looper.getMainLooper()) {
            dialog = new LoadingDialog(activity, message, cancelable, true);
            dialog.setOnCancelListener(new TaskCancelListener(this));
        }
    }

    private boolean isActivityAlive() {
        // A null activity counts as not alive, which turns off the dialog and the toasts.
        return activity != null && !activity.isFinishing();
    }
}
