/*
 * Fetches one page of a book's digest comments via owner.apiService.getDigestComments, with one
 * silent re-login and retry on status 152. doInBackground returns the list from loadComments, and
 * onPostExecute passes it to onListLoaded. onListLoaded does nothing here, so the list is only
 * used if a subclass overrides it. With throwOnError false, any failure, including a non-100
 * status, yields a null list instead of an exception.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.common.exception.ApiResponseException;
import com.tallatix.android.model.BookCommentList;

class BookCommentListTask extends ApiAsyncTask {

    final UserTaskManager owner;
    final String bookId;
    final int pageIndex;
    final int pageSize;
    /**
     * When true, loadComments rethrows its failure; when false, it returns null. Unlike the
     * child-reply task, the swallowed exception is not printed.
     */
    final boolean throwOnError;

    /**
     * 加载书评点评列表
     *
     */
    BookCommentListTask(UserTaskManager owner, final Activity activity, final ApiClient apiClient, final String message, final boolean showDialog, final boolean cancelable, boolean showMessage, final String bookId, final int pageIndex, final int pageSize, boolean throwOnError) {
        super(activity, apiClient, message, showDialog, cancelable, showMessage);
        this.owner = owner;
        this.bookId = bookId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.throwOnError = throwOnError;
    }


    @Override
    public void onPostExecute(Object result) {
        onListLoaded((BookCommentList) result);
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
            bookCommentList = owner.apiService.getDigestComments(bookId, pageIndex, pageSize);
            // Status 152 logs in again and retries once. Any status other than 100 after that
            // throws.
            if (bookCommentList.getRespInfo().getStatus() == 152) {
                owner.autoLoginSilently();
                bookCommentList = owner.apiService.getDigestComments(bookId, pageIndex, pageSize);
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

    public void onListLoaded(BookCommentList bookCommentList) {
        //NOOP
    }
}
