/*
 * Fetches a chapter ahead of reading. fetchChapterCache is called and retried once after a silent
 * login on 152, and any status other than 100 becomes an ApiResponseException. On success,
 * saveChapter writes the text before the chapter info goes to the callback. On failure, onError
 * shows the server's reason only when a callback is waiting, then passes null to it.
 */
package com.tallatix.android.common.task;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.tallatix.android.common.exception.ApiResponseException;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.TextResponseInfo;

/**
 * Fetches a chapter ahead of reading and keeps its text as the chapter's file; the callback gets
 * the chapter, or null when it could not be fetched.
 */
class ChapterContentTask extends ApiAsyncTask {
    final UserTaskManager owner;
    final CallBackInterface callback;
    final BookInfo bookInfo;
    final ChapterInfo chapterInfo;

    ChapterContentTask(UserTaskManager owner, Activity activity, ApiClient apiClient, String message, boolean showDialog, boolean cancelable, boolean showMessage,
                       Handler handler, CallBackInterface callback, BookInfo bookInfo, ChapterInfo chapterInfo) {
        super(activity, apiClient, message, showDialog, cancelable, showMessage);
        this.owner = owner;
        this.callback = callback;
        this.bookInfo = bookInfo;
        this.chapterInfo = chapterInfo;
    }

    @Override
    public Object doInBackground() throws Exception {
        // The book id, chapter number and chapter id come from the objects passed in, but the
        // saved chapter uses the info from the answer.
        TextResponseInfo text = owner.fetchChapterCache(bookInfo.getBookId(), chapterInfo.getChapterNum(), chapterInfo.getChapterId());
        if (text.getResponseInfo().getStatus() == 152) {
            owner.autoLoginSilently();
            text = owner.fetchChapterCache(bookInfo.getBookId(), chapterInfo.getChapterNum(), chapterInfo.getChapterId());
        }
        if (text.getResponseInfo().getStatus() != 100) {
            throw new ApiResponseException(text.getResponseInfo());
        }
        // Saving happens on the worker thread before delivery, so the chapter file already exists
        // when the callback runs.
        owner.saveChapter(bookInfo.getBookId(), text.getChapterInfo(), text.getText());
        return text.getChapterInfo();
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
        // A chapter the server refuses (one to buy) shows its reason over the reader's error page; one fetched ahead
        // (no callback) does not.
        if (callback != null && e instanceof ApiResponseException && !TextUtils.isEmpty(((ApiResponseException) e).getResponseInfo().getMessage())) {
            CommonUtil.showToast(((ApiResponseException) e).getResponseInfo().getMessage(), false);
        }
        // Called last, so the callback receives null only after any toast has been shown.
        onPostExecute(null);
    }
}
