/*
 * Submits a comment on a book through owner.apiService.addComment and reports success with a toast
 * and the optional callback. doInBackground runs postComment, whose result goes through
 * onPostExecute to onCommentPosted. A final non-100 status becomes an ApiResponseException. For
 * status 142, onError only shows the server's message; unlike the post task in this package, it
 * never calls back on that path.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.exception.ApiResponseException;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.BookCommentInfo;
import com.tallatix.android.model.CallBackInterface;

class BookCommentSubmitTask extends ApiAsyncTask {

    final UserTaskManager owner;
    final CallBackInterface callback;
    final String bookId;
    final String content;
    final Activity activity;

    /**
     * 提交评论任务
     *
     *
     */
    BookCommentSubmitTask(UserTaskManager owner, final Activity activity, final ApiClient apiClient, final String message, final boolean showDialog, final boolean cancelable, boolean showMessage, final String bookId, final String content, final Activity commentType, final CallBackInterface callback) {
        super(activity, apiClient, message, showDialog, cancelable, showMessage);
        this.owner = owner;
        this.bookId = bookId;
        this.content = content;
        // activity holds the commentType argument, and the success toast text is resolved from it.
        this.activity = commentType;
        this.callback = callback;
    }

    @Override
    public void onPostExecute(Object result) {
        onCommentPosted((BookCommentInfo) result);
    }

    @Override
    public Object doInBackground() throws Exception {
        return postComment();
    }

    /**
     * Status 152 logs in again and retries once. A non-100 status then throws with the response
     * attached; nothing is caught here.
     */
    public BookCommentInfo postComment() throws Exception {
        BookCommentInfo bookCommentInfo = owner.apiService.addComment(bookId, content);
        if (bookCommentInfo.getResponseInfo().getStatus() == 152) {
            owner.autoLoginSilently();
            bookCommentInfo = owner.apiService.addComment(bookId, content);
        }
        if (bookCommentInfo.getResponseInfo().getStatus() != 100) {
            throw new ApiResponseException(bookCommentInfo.getResponseInfo(), bookCommentInfo);
        }
        return bookCommentInfo;
    }

    /**
     * 评论提交成功
     *
     * @param bookCommentInfo 返回的评论数据
     */
    public void onCommentPosted(BookCommentInfo bookCommentInfo) {
        CommonUtil.showToast(activity.getString(R.string.menu_book_comment_success), false);
        // Success passes null to the callback, not the returned BookCommentInfo.
        if (callback != null)
            callback.callBack(null);
    }

    @Override
    public void onError(Exception ex) {
        if (ex instanceof ApiResponseException) {
            if (142 == ((ApiResponseException) ex).getResponseInfo().getStatus()) {
                // The response object attached to the exception is not read on this path.
                CommonUtil.showToast(((ApiResponseException) ex).getResponseInfo().getMessage(), true);
            } else
                super.onError(ex);
        } else
            super.onError(ex);
    }
}
