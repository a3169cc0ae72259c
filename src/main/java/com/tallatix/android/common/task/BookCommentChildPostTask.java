/*
 * Posts a reply to a book comment through owner.apiService.addChildComment and reports the outcome
 * with toasts and the optional callback. doInBackground runs postChildComment, and its
 * BookCommentChildInfo goes through onPostExecute to onChildCommentPosted. When the final status
 * is not 100, postChildComment throws an ApiResponseException that carries the reply object, and
 * onError unpacks that object for status 142.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.exception.ApiResponseException;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.BookCommentChildInfo;
import com.tallatix.android.model.CallBackInterface;

class BookCommentChildPostTask extends ApiAsyncTask {

    final UserTaskManager owner;
    final CallBackInterface callback;
    final String bookId;
    final String commentId;
    final String content;
    final Activity activity;

    /**
     * 提交评论任务
     *
     */
    BookCommentChildPostTask(UserTaskManager owner, final Activity activity, final ApiClient apiClient, final String message, final boolean showDialog, final boolean cancelable, boolean showMessage, final String bookId, final String commentId, final String content, final Activity commentType, final CallBackInterface callback) {
        super(activity, apiClient, message, showDialog, cancelable, showMessage);
        this.owner = owner;
        this.bookId = bookId;
        this.commentId = commentId;
        this.content = content;
        // The activity field is filled from the commentType argument, not from the first Activity
        // argument handed to the superclass, so the success toast text is resolved through
        // commentType.
        this.activity = commentType;
        this.callback = callback;
    }

    @Override
    public void onPostExecute(Object result) {
        onChildCommentPosted((BookCommentChildInfo) result);
    }

    @Override
    public Object doInBackground() throws Exception {
        return postChildComment();
    }

    /**
     * Status 152 logs in again and retries once. A non-100 status throws with the reply data
     * attached; nothing is caught here.
     */
    public BookCommentChildInfo postChildComment() throws Exception {
        BookCommentChildInfo bookCommentChildInfo = owner.apiService.addChildComment(bookId, commentId, content);
        if (bookCommentChildInfo.getResponseInfo().getStatus() == 152) {
            owner.autoLoginSilently();
            bookCommentChildInfo = owner.apiService.addChildComment(bookId, commentId, content);
        }
        if (bookCommentChildInfo.getResponseInfo().getStatus() != 100) {
            throw new ApiResponseException(bookCommentChildInfo.getResponseInfo(), bookCommentChildInfo);
        }
        return bookCommentChildInfo;
    }

    /**
     * 评论提交成功
     *
     */
    public void onChildCommentPosted(BookCommentChildInfo bookCommentInfo) {
        // On success the callback receives null rather than the posted reply, so callers cannot
        // read the new reply from it.
        CommonUtil.showToast(activity.getString(R.string.menu_book_comment_success), false);
        if (callback != null)
            callback.callBack(null);
    }

    @Override
    public void onError(Exception ex) {
        if (ex instanceof ApiResponseException) {
            // Status 142 shows the server's own message as a toast and hands the reply object
            // attached in postChildComment to the callback. Every other status, and every non-API
            // exception, goes to the superclass handler.
            if (142 == ((ApiResponseException) ex).getResponseInfo().getStatus()) {
                CommonUtil.showToast(((ApiResponseException) ex).getResponseInfo().getMessage(), true);
                if (callback != null) {
                    BookCommentChildInfo bookCommentInfo = (BookCommentChildInfo) ((ApiResponseException) ex).getData();
                    callback.callBack(bookCommentInfo);
                }
            } else
                super.onError(ex);
        } else
            super.onError(ex);
    }
}
