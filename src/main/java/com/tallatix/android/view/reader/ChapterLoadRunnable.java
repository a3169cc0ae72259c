/*
 * Finishes a ChapterLoadTask on the activity. A null result means success: reader state is
 * prepared, and unless an availability check is still running the page is refreshed and shown. A
 * non-null result is an error that is logged and displayed. A BookListSaveThread starts either
 * way, and it saves the shelf only when chapterLoaded ended up true.
 */
package com.tallatix.android.view.reader;

import com.tallatix.android.common.stats.ErrorLogger;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.view.reader.layout.PageComposer;

class ChapterLoadRunnable implements Runnable {
    final Object result;
    final ChapterLoadTask loader;

    ChapterLoadRunnable(final ChapterLoadTask loader, final Object result) {
        this.loader = loader;
        this.result = result;
    }

    @Override
    public void run() {
        this.loader.activity.loadingChapter = false;
        if (this.result == null) {
            try {
                this.loader.activity.getReaderState().prepare();
                this.loader.activity.readerView.errorShown = false;
                this.loader.activity.chapterLoaded = true;
                // While checkingChapter is set, ChapterDeleteCallback refreshes the page and
                // updates the delete state when its check returns, so the page appears only after
                // the delete flag is settled.
                if (!this.loader.activity.checkingChapter) {
                    this.loader.activity.readerView.refreshPage(true);
                    if (this.loader.chapter.isDelete()) {
                        this.loader.activity.updateDeleteState(true);
                    } else {
                        this.loader.activity.updateDeleteState(false);
                    }
                    CommonUtil.dismissLoading();
                    this.loader.activity.onChapterShown();
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtil.dismissLoading();
                this.loader.activity.chapterLoaded = false;
                this.loader.activity.readerView.showError(this.loader.chapterId, this.loader.book, this.loader.chapter);
                ErrorLogger.INSTANCE.log("103", "show error", false);
            }
        } else {
            this.loader.activity.chapterLoaded = false;
            // A load failure logs its reason and a compose failure logs a fixed text. Any other
            // result is cast to Exception and its message is logged.
            if (this.result instanceof PageComposer.LoadException) {
                ErrorLogger.INSTANCE.log("103", ((PageComposer.LoadException) this.result).getReason(), false);
            } else if (this.result instanceof PageComposer.ComposeException) {
                ErrorLogger.INSTANCE.log("103", "compose error", false);
            } else {
                ErrorLogger.INSTANCE.log("103", ((Exception) this.result).getMessage(), false);
            }
            CommonUtil.dismissLoading();
            this.loader.activity.readerView.showError(this.loader.chapterId, this.loader.book, this.loader.chapter);
        }
        new BookListSaveThread(this).start();
    }
}
