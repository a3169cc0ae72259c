/*
 * Runs the jump in the background, saves the answered chapter's text through the owner, and then
 * opens the reader at the chapter and offset the server gave. doInBackground returns a ChapterInfo
 * only for status 100, and onPostExecute casts its result to ChapterInfo. Any other final status
 * is thrown as ApiResponseException.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.common.exception.ApiResponseException;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.TextResponseInfo;

/**
 * Asks which chapter lies at a share of the book, keeps its text and opens it at the answered
 * offset.
 */
class JumpProgressTask extends ApiAsyncTask {
    final UserTaskManager owner;
    final BookInfo bookInfo;
    final float progress;
    final Activity activity;

    JumpProgressTask(UserTaskManager owner, Activity activity, ApiClient apiClient, String message, boolean showDialog, boolean cancelable, boolean showMessage,
                     BookInfo bookInfo, float progress, Activity reader) {
        super(activity, apiClient, message, showDialog, cancelable, showMessage);
        this.owner = owner;
        this.bookInfo = bookInfo;
        this.progress = progress;
        // The field keeps the reader argument, which is the screen the reader is opened from; the
        // activity argument goes only to the base class.
        this.activity = reader;
    }

    @Override
    public Object doInBackground() throws Exception {
        // The book's auto-buy setting is read once, so the retry below sends the same value as the
        // first try.
        boolean autoPay = PreferenceUtil.isAutoBuy(bookInfo.getBookId());
        TextResponseInfo text = owner.apiService.jumpToChapter(bookInfo.getBookId(), progress, autoPay);
        // 152 is an expired session: log in again silently and repeat the jump once. A second 152
        // falls to the check below and is thrown.
        if (text.getResponseInfo().getStatus() == 152) {
            owner.autoLoginSilently();
            text = owner.apiService.jumpToChapter(bookInfo.getBookId(), progress, autoPay);
        }
        if (text.getResponseInfo().getStatus() != 100) {
            throw new ApiResponseException(text.getResponseInfo());
        }
        // The chapter's text is saved here, off the result path, before onPostExecute opens the
        // reader.
        owner.saveChapter(bookInfo.getBookId(), text.getChapterInfo(), text.getText());
        return text.getChapterInfo();
    }

    @Override
    public void onPostExecute(Object result) {
        ChapterInfo chapter = (ChapterInfo) result;
        // The chapter total comes from the BookInfo held since construction, not from the answer.
        AppUiHelper.openBookReader(activity, bookInfo.getBookId(), chapter.getChapterNum(), chapter.getChapterId(),
                chapter.getBookOffset(), bookInfo.getChapterTotalSize(), false);
    }
}
