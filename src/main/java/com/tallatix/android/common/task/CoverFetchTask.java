/*
 * Asks the server for a book's cover page url, stores it against the book id in the local book
 * records, and passes it to a ResultCallback. doCoverFetch calls autoLoginSilently and repeats the
 * request once when the status is 152. Only a status of 100 yields a url; any other status saves
 * and delivers null.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.common.database.BookRecordManager;
import com.tallatix.android.model.BookInfo;

class CoverFetchTask extends ApiAsyncTask {
    final UserTaskManager owner;
    final String bookId;
    final ResultCallback callback;

    CoverFetchTask(UserTaskManager manager, Activity activity, ApiClient apiClient, String message, boolean showLogin, boolean showProgress, boolean cancelable, String bookId2, ResultCallback callback2) {
        super(activity, apiClient, message, showLogin, showProgress, cancelable);
        owner = manager;
        bookId = bookId2;
        callback = callback2;
    }

    @Override
    public void onPostExecute(Object result) {
        String url;
        url = (String) result;
        notifyCover(url);
    }

    @Override
    public Object doInBackground() throws Exception {
        return doCoverFetch();
    }

    public String doCoverFetch() throws Exception {
        BookInfo info = owner.apiService.getBookCover(bookId);
        if (info.getResponseInfo().getStatus() == 152) {
            owner.autoLoginSilently();
            info = owner.apiService.getBookCover(bookId);
        }
        String url = null;
        if (info.getResponseInfo().getStatus() == 100) {
            url = info.getBookCoverPageUrl();
        }

        // This runs whatever the status, so a failed fetch hands null to the record as well.
        new BookRecordManager().saveCoverPageUrl(bookId, url);
        return url;
    }

    public void notifyCover(String url) {
        // There is no null check, so callers must pass a callback.
        callback.onResult(url);
    }
}
