/*
 * Loads one page of replies to a book comment and passes the list, or null, to the callback.
 * doInBackground delegates to loadChildComments, onPostExecute forwards the result to
 * deliverChildComments, and onError runs the superclass handler before calling back with null.
 * throwOnError decides how failures travel: when it is false, loadChildComments prints the
 * exception and returns null, so the callback gets null from the success path instead.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.common.exception.ApiResponseException;
import com.tallatix.android.model.BookCommentChildList;
import com.tallatix.android.model.CallBackInterface;

class BookCommentChildTask extends ApiAsyncTask {

    final UserTaskManager owner;
    final CallBackInterface callback;
    final String commentId;
    final String parentId;
    final int pageIndex;
    final int pageSize;
    final boolean throwOnError;

    /**
     * 加载书评的回复列表
     *
     */
    BookCommentChildTask(UserTaskManager owner, final Activity activity, final ApiClient apiClient, final String message, final boolean showDialog, final boolean cancelable, boolean showMessage, final String commentId, final String parentId, final int pageIndex, final int pageSize, boolean throwOnError, final CallBackInterface callback) {
        super(activity, apiClient, message, showDialog, cancelable, showMessage);
        this.owner = owner;
        this.commentId = commentId;
        this.parentId = parentId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.throwOnError = throwOnError;
        this.callback = callback;
    }

    @Override
    public void onPostExecute(Object result) {
        deliverChildComments((BookCommentChildList) result);
    }

    @Override
    public Object doInBackground() throws Exception {
        return loadChildComments();
    }

    /**
     * 加载书评的回复列表
     *
     */
    public BookCommentChildList loadChildComments() throws Exception {
        BookCommentChildList commentChildList = null;
        try {
            // pageIndex and pageSize pass straight to getChildComments, and the retry reuses the
            // same arguments unchanged.
            commentChildList = owner.apiService.getChildComments(commentId, parentId, pageIndex, pageSize);
            // Status 152 logs in again and retries once. Any status other than 100 after that
            // becomes an ApiResponseException.
            if (commentChildList.getRespInfo().getStatus() == 152) {
                owner.autoLoginSilently();
                commentChildList = owner.apiService.getChildComments(commentId, parentId, pageIndex, pageSize);
            }
            if (commentChildList.getRespInfo().getStatus() != 100) {
                throw new ApiResponseException(commentChildList.getRespInfo());
            }
        } catch (Exception e) {
            if (throwOnError) throw e;
            else e.printStackTrace();
            // Only the swallowed path reaches this assignment; with throwOnError true the original
            // exception leaves the method unchanged.
            commentChildList = null;
        }
        return commentChildList;
    }

    @Override
    public void onError(Exception ex) {
        super.onError(ex);

        // callback is dereferenced without a null check here and in deliverChildComments, so this
        // task needs a non-null callback.
        callback.callBack(null);
    }


    /**
     * 发出回复列表结果
     *
     * @param commentChildList 获得的评论回复列表
     */
    public void deliverChildComments(BookCommentChildList commentChildList) {
        callback.callBack(commentChildList);
    }
}
