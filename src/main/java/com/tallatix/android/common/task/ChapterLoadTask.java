/*
 * Checks whether a free chapter can still be read. getFreeChapterReader is sent, and sent once
 * more after a silent login when the status is 152. The ResponseInfo then goes to the callback
 * whatever its status. No status is turned into an exception here, so onError only sees failures
 * of the request itself, after which the callback gets null.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.ResponseInfo;

/**
 * Asks whether a free chapter can still be read; the chapter takes over the free state from the
 * answer, and the callback gets the answer (message "1" while the chapter exists), or null when
 * the request failed.
 */
class ChapterLoadTask extends ApiAsyncTask {
    final UserTaskManager owner;
    final BookInfo bookInfo;
    final ChapterInfo chapterInfo;
    final CallBackInterface callback;

    ChapterLoadTask(UserTaskManager owner, Activity activity, ApiClient apiClient, String message, boolean showDialog, boolean cancelable, boolean showMessage,
                    BookInfo bookInfo, ChapterInfo chapterInfo, CallBackInterface callback) {
        super(activity, apiClient, message, showDialog, cancelable, showMessage);
        this.owner = owner;
        this.bookInfo = bookInfo;
        this.chapterInfo = chapterInfo;
        this.callback = callback;
    }

    @Override
    public Object doInBackground() throws Exception {
        ResponseInfo response = owner.apiService.getFreeChapterReader(bookInfo, chapterInfo);
        // A second 152 is not retried again; the callback receives it.
        if (response.getStatus() == 152) {
            owner.autoLoginSilently();
            response = owner.apiService.getFreeChapterReader(bookInfo, chapterInfo);
        }
        return response;
    }

    @Override
    public void onPostExecute(Object result) {
        if (callback != null) {
            callback.callBack(result);
        }
    }

    @Override
    public void onError(Exception e) {
        super.onError(e);
        // After the base class's toast, if any, the callback still runs once, with null.
        onPostExecute(null);
    }
}
