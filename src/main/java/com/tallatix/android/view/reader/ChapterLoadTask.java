/*
 * Runs a chapter load in two stages. callBack either fails at once or starts the thread, and run
 * reads the file and composes the pages. Both stages check activity.isCurrentLoad(this) before
 * touching reader state or posting ChapterLoadRunnable, so a task that has been replaced by a
 * newer load ends without effect.
 */
package com.tallatix.android.view.reader;

import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.view.reader.chapter.ChapterHolder;
import com.tallatix.android.view.reader.layout.PageComposer;

import java.util.List;

/**
 * Reads a chapter's file and lays it out in pages off the main thread, then hands over to
 * ChapterLoadRunnable. As the callback of a chapter download it starts once the file is there;
 * a failed download (null) ends as a load error. A load that was followed by another one is
 * dropped.
 */
class ChapterLoadTask extends Thread implements CallBackInterface {
    final BookActivity activity;
    final BookInfo book;
    final ChapterInfo chapter;
    final int chapterId;
    final int offset;
    final boolean atEnd;

    ChapterLoadTask(BookActivity activity, BookInfo book, ChapterInfo chapter, int offset, boolean atEnd) {
        this.activity = activity;
        this.book = book;
        this.chapter = chapter;
        // The chapter number is read once here, so the file that run loads is fixed when the task
        // is built.
        this.chapterId = chapter.getChapterNum();
        this.offset = offset;
        this.atEnd = atEnd;
    }

    @Override
    public Object callBack(Object object) {
        if (object == null) {
            finish(new PageComposer.LoadException("download failed"));
        } else {
            // This only fills a missing name, and it happens before start, so compose sees the
            // name as the page title.
            if (chapter.getChapterName() == null && object instanceof ChapterInfo) {
                chapter.setChapterName(((ChapterInfo) object).getChapterName());
            }
            // A Thread may be started only once, so callBack must arrive at most once with a
            // non-null object.
            start();
        }
        return null;
    }

    @Override
    public void run() {
        Object result = null;
        try {
            String text = PageComposer.load(book.getBookId(), chapterId);
            List<ChapterHolder> pages = PageComposer.compose(chapter, text, activity.getLayoutConfig());
            // The load may have been replaced while composing, so the check is repeated here and
            // again in finish.
            if (activity.isCurrentLoad(this)) {
                activity.getReaderState().setPending(pages, offset, atEnd);
            }
        } catch (Exception e) {
            // Any LoadException, ComposeException or other failure becomes the result handed to
            // ChapterLoadRunnable; null means success.
            result = e;
        }
        finish(result);
    }

    private void finish(Object result) {
        if (activity.isCurrentLoad(this)) {
            activity.runOnUiThread(new ChapterLoadRunnable(this, result));
        }
    }
}
