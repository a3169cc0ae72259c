/*
 * Saves a digest through CallbackTask. The book, chapter, chosen passage and comment go to
 * addDigest, and a 152 answer triggers one silent login and resend. The callback gets the
 * ResponseInfo, or null when the request failed.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ResponseInfo;

/**
 * Keeps a passage of a chapter with the reader's comment on it.
 */
class DataProcessTask extends CallbackTask {
    final String bookId;
    final String chapterId;
    final String content;
    final String comments;

    DataProcessTask(UserTaskManager owner, Activity activity, ApiClient apiClient, String message, boolean showDialog, boolean cancelable, boolean showMessage, String bookId, String chapterId, CallBackInterface callback, String content, String comments, Activity screen) {
        super(owner, activity, apiClient, message, showDialog, cancelable, showMessage, callback);
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.content = content;
        this.comments = comments;
    }

    @Override
    Object request() throws Exception {
        return owner.apiService.addDigest(bookId, chapterId, content, comments);
    }

    @Override
    int statusOf(Object answer) {
        // The answer is a bare ResponseInfo, so its status is read directly.
        return ((ResponseInfo) answer).getStatus();
    }
}
