/*
 * Fetches a chapter with the same 152 retry and non-100 exception as the other chapter tasks. It
 * saves the chapter on the worker thread, then opens the reader on the main thread at the chapter
 * the server returned. Errors go to the base onError, so the reader does not open.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.common.exception.ApiResponseException;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.TextResponseInfo;

/**
 * Fetches a chapter's text (the next one when reading forward), keeps it as the chapter's file
 * and opens it in the reader.
 */
class ChapterDownloadTask extends ApiAsyncTask {
    final UserTaskManager owner;
    final BookInfo bookInfo;
    final ChapterInfo chapterInfo;
    final boolean isNext;
    final boolean autoPay;
    final Activity activity;

    ChapterDownloadTask(UserTaskManager owner, Activity activity, ApiClient apiClient, String message, boolean showDialog, boolean cancelable, boolean showMessage,
                        BookInfo bookInfo, ChapterInfo chapterInfo, boolean keepPosition, boolean isNext, boolean canRead, Activity reader, boolean autoPay) {
        super(activity, apiClient, message, showDialog, cancelable, showMessage);
        this.owner = owner;
        this.bookInfo = bookInfo;
        this.chapterInfo = chapterInfo;
        this.isNext = isNext;
        this.autoPay = autoPay;
        // The reader screen used by openBookReader; the base class uses the other activity for its
        // dialog.
        this.activity = reader;
    }

    @Override
    public Object doInBackground() throws Exception {
        TextResponseInfo text = fetch();
        if (text.getResponseInfo().getStatus() == 152) {
            owner.autoLoginSilently();
            text = fetch();
        }
        if (text.getResponseInfo().getStatus() != 100) {
            throw new ApiResponseException(text.getResponseInfo());
        }
        owner.saveChapter(bookInfo.getBookId(), text.getChapterInfo(), text.getText());
        return text.getChapterInfo();
    }

    private TextResponseInfo fetch() throws Exception {
        // Only the book, chapter, direction and autoPay vary. The other arguments are fixed zeros
        // and empty strings on every call, so the retry sends exactly the same request.
        return owner.apiService.getChapter(bookInfo.getBookId(), chapterInfo.getChapterNum(), chapterInfo.getChapterId(), 0, isNext,
                0, "", "", "", 0, "", autoPay);
    }

    @Override
    public void onPostExecute(Object result) {
        ChapterInfo chapter = (ChapterInfo) result;
        // Uses the chapter number and id from the answer, which can differ from the requested
        // chapter when isNext is set, and opens at offset 0.
        AppUiHelper.openBookReader(activity, bookInfo.getBookId(), chapter.getChapterNum(), chapter.getChapterId(), 0,
                bookInfo.getChapterTotalSize(), false);
    }
}
