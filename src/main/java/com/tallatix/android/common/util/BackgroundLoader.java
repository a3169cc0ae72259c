/*
 * Runs a subclass's loadData() off the UI thread in an AsyncTask and hands the outcome back on the
 * UI thread: onSuccess with the result, or onError if loadData threw. The constructor that takes a
 * message makes the task create a LoadingDialog in onPreExecute. Backing out of that dialog only
 * calls onCancelled through CancelListener and does not stop the task. Callers start work with
 * execute2.
 */
package com.tallatix.android.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.view.dialog.LoadingDialog;

/** 后台加载数据，可选显示加载对话框 */
public abstract class BackgroundLoader<T> {

    /**
     * With the single-argument constructor these defaults stay as set, so no dialog is created.
     */
    private Activity activity;
    private boolean showProgress = false; // 是否显示进度条
    private boolean cancelable = true; // 是否可以取消
    private String message = "";

    class LoadTask extends AsyncTask<String, Integer, T> {

        private LoadingDialog progressDialog; // 进度条
        private Exception error = null; // 异常

        /** 所属的加载器 */
        BackgroundLoader<T> getLoader() {
            return BackgroundLoader.this;
        }

        @Override
        protected void onPreExecute() {
        	  if (showProgress) {
                  progressDialog = new LoadingDialog(activity, message, cancelable, true);
                  progressDialog.setOnCancelListener(new CancelListener(this)); // 设置返回键被取消处理事件
              } else {
                  progressDialog = null;
              }
        }

        @Override
        protected T doInBackground(String... params) {
        
            T result;
            try {
                // Any Exception from loadData is kept in error for onPostExecute instead of being
                // thrown on the worker thread.
                result = loadData();
            } catch (Exception e) {
                error = e;
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(T param) {
            try {
                // Dismisses only a dialog that is still showing and whose activity is not
                // finishing.
                if (progressDialog != null && progressDialog.isShowing() && activity !=null && !activity.isFinishing()) {
                    progressDialog.dismiss();
                }
                // The stored error, not the result, picks the branch, so a null returned by
                // loadData still reaches onSuccess.
                if (error == null) {
                    onSuccess(param);
                } else {
                    onError(error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public BackgroundLoader(Activity activity) {
        this.activity = activity;
    }

    public BackgroundLoader(Activity activity, String message,
            boolean cancelable) {
        this.activity = activity;
        this.showProgress = true;
        this.cancelable = cancelable;
        this.message = message;
    }

    public abstract void onSuccess(T t);

    public void onError(Exception e) {
    }

    public void onCancelled() {
    }

    public abstract T loadData() throws Exception;

    @SuppressLint("NewApi")
    public void execute2() {
        // Below API 11 the task starts with plain execute(); from 11 on it runs on the
        // application-wide cachedExecutor.
        if (Build.VERSION.SDK_INT < 11) {
            new LoadTask().execute();
        } else {
            new LoadTask().executeOnExecutor(ApplicationData.instance.cachedExecutor);
        }
    }
    
}
