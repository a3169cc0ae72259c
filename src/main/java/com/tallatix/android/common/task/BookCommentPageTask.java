/*
 * Loads one page of a book's digests through owner.apiService.getDigest, retrying once after a
 * silent re-login on status 152. The result goes from loadComments through onPostExecute to
 * onListLoaded, which is empty here and only has an effect when overridden.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.common.exception.ApiResponseException;
import com.tallatix.android.model.BookCommentList;

class BookCommentPageTask extends ApiAsyncTask {

    final UserTaskManager owner;
    final String bookId;
    final int pageIndex;
    final int pageSize;
    final boolean throwOnError;

    /**
     * 加载书摘列表
     *
     */
    BookCommentPageTask(UserTaskManager owner, final Activity activity, final String bookId, final int pageIndex, final int pageSize, boolean throwOnError) {
        // Uses the single-argument superclass constructor, so no message, dialog, cancel or
        // show-message settings are passed, unlike the other comment tasks.
        super(activity);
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
     * 加载书摘列表
     *
     */
    public BookCommentList loadComments() throws Exception {
        BookCommentList bookCommentList = null;
        try {
            bookCommentList = owner.apiService.getDigest(bookId, pageIndex, pageSize);
            // This task logs in again and retries once on status 152. Any status other than 100
            // after that throws.
            if (bookCommentList.getRespInfo().getStatus() == 152) {
                owner.autoLoginSilently();
                bookCommentList = owner.apiService.getDigest(bookId, pageIndex, pageSize);
            }
            if (bookCommentList.getRespInfo().getStatus() != 100) {
                throw new ApiResponseException(bookCommentList.getRespInfo());
            }
        } catch (Exception e) {
            // With throwOnError false the exception is dropped without printing, and the method
            // returns null.
            if (throwOnError) throw e;
            bookCommentList = null;
        }
        return bookCommentList;
    }

    public void onListLoaded(BookCommentList chapterDigestLists) {
        //NOOP
    }
}
