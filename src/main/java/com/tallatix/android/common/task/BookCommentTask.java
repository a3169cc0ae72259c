/*
 * Loads one page of a book's comments with owner.apiService.getComments and delivers the list, or
 * null, to a UserTaskManager.BookCommentCallback. loadComments retries once after a silent
 * re-login on status 152 and treats any other non-100 status as an error. With throwOnError false,
 * every failure becomes a null list on the success path. With it true, the exception leaves
 * doInBackground, and onError, when run, calls back with null before the superclass handler.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.common.exception.ApiResponseException;
import com.tallatix.android.model.BookCommentList;

class BookCommentTask extends ApiAsyncTask {

    final UserTaskManager owner;
    final UserTaskManager.BookCommentCallback callback;
    final String bookId;
    final int pageIndex;
    final int pageSize;
    final boolean throwOnError;

    /**
     * 加载书评点评列表
     *
     */
    BookCommentTask(UserTaskManager owner, final Activity activity, final ApiClient apiClient, final String message, final boolean showDialog, final boolean cancelable, boolean showMessage, final String bookId, final int pageIndex, final int pageSize, boolean throwOnError, final UserTaskManager.BookCommentCallback callback) {
        super(activity, apiClient, message, showDialog, cancelable, showMessage);
        this.owner = owner;
        this.bookId = bookId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.throwOnError = throwOnError;
        this.callback = callback;
    }

    @Override
    public void onPostExecute(Object result) {
        deliverComments((BookCommentList) result);
    }

    @Override
    public Object doInBackground() throws Exception {
        return loadComments();
    }

    /**
     * 加载书评点评
     *
     */
    public BookCommentList loadComments() throws Exception {
        BookCommentList bookCommentList = null;
        try {
            bookCommentList = owner.apiService.getComments(bookId, pageIndex, pageSize);
            // Status 152 logs in again and retries once. Any status other than 100 after that
            // becomes an ApiResponseException.
            if (bookCommentList.getRespInfo().getStatus() == 152) {
                owner.autoLoginSilently();
                bookCommentList = owner.apiService.getComments(bookId, pageIndex, pageSize);
            }
            if (bookCommentList.getRespInfo().getStatus() != 100) {
                throw new ApiResponseException(bookCommentList.getRespInfo());
            }
        } catch (Exception e) {
            if (throwOnError) throw e;
            bookCommentList = null;
        }
        return bookCommentList;
    }

    @Override
    public void onError(Exception ex) {
        // The callback is notified before the superclass handler runs, which is the reverse of the
        // child-reply task's order.
        callback.callBack(null);
        super.onError(ex);
    }


    /**
     * 发出获取评论结果
     */
    public void deliverComments(BookCommentList bookCommentList) {
        // callback is used without a null check, so the task requires one.
        callback.callBack(bookCommentList);
    }
}
