/*
 * Posts a top-level comment on a book via owner.apiService.addComment and reports the outcome with
 * toasts and the optional callback. postComment runs in doInBackground and retries once after a
 * silent re-login on status 152. For any final status other than 100 it throws an
 * ApiResponseException carrying the response object. onPostExecute hands a successful result to
 * onCommentPosted; onError deals with status 142 itself and passes everything else to the
 * superclass.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.exception.ApiResponseException;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.BookCommentInfo;
import com.tallatix.android.model.CallBackInterface;

class BookCommentPostTask extends ApiAsyncTask {

    final UserTaskManager owner;
    final CallBackInterface callback;
    final String bookId;
    final String content;
    final Activity activity;

    /**
     * 提交评论任务
     *
     */
    BookCommentPostTask(UserTaskManager owner, final Activity activity, final ApiClient apiClient, final String message, final boolean showDialog, final boolean cancelable, boolean showMessage, final String bookId, final String content, final Activity commentType, final CallBackInterface callback) {
        super(activity, apiClient, message, showDialog, cancelable, showMessage);
        this.owner = owner;
        this.bookId = bookId;
        this.content = content;
        // activity is taken from the commentType argument, so the success toast text comes from
        // that Activity, not from the one given to the superclass.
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
        // The callback is called with null on success, while the status-142 path in onError passes
        // the attached BookCommentInfo.
        if (callback != null)
            callback.callBack(null);
    }

    @Override
    public void onError(Exception e) {
        if (e instanceof ApiResponseException) {
            // Status 142 shows the server's message and forwards the attached BookCommentInfo to
            // the callback if one is set; getData is cast before that null check.
            if (142 == ((ApiResponseException) e).getResponseInfo().getStatus()) {
                CommonUtil.showToast(((ApiResponseException) e).getResponseInfo().getMessage(), true);
                BookCommentInfo bookReviewInfo = (BookCommentInfo) ((ApiResponseException) e).getData();
                if (callback != null)
                    callback.callBack(bookReviewInfo);
            } else
                super.onError(e);
        } else
            super.onError(e);
    }
}
