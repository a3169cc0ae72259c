/*
 * Keeps the open book's current chapter as a list of pages plus an index into it. Page moves step
 * the index, and crossing a chapter edge replaces the list with one unloaded page built by getNext
 * or getPrevious. Composed pages wait in setPending until prepare makes them current. Bookmarks
 * are kept under a key of book id and chapter number and cover the current page's offset range.
 * The page methods are synchronized on the instance, while bookInfo, loaded and the bookmark
 * methods are not.
 */
package com.tallatix.android.view.reader.state;

import com.tallatix.android.common.database.BookMarkDatabase;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookMarkInfo;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.view.reader.BookActivity;
import com.tallatix.android.view.reader.chapter.ChapterHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The open book and where the reader is in it: the pages of the current chapter and the current
 * page. Stepping past the first or last page moves into the neighbouring chapter, which shows as
 * one page without lines until it is loaded.
 */
public class ReaderState {
    /**
     * Whether a chapter jump may be cancelled: not before the first chapter has been shown.
     */
    public boolean cancelable;
    private final BookActivity activity;
    private BookInfo bookInfo;
    private List<ChapterHolder> pages = new ArrayList<ChapterHolder>();
    /**
     * Points into pages whenever pages is non-empty. getCurrent returns null only while the list
     * is empty.
     */
    private int index;
    /**
     * Set by setPending and used up by prepare, which nulls it, so a second prepare without a new
     * setPending throws.
     */
    private List<ChapterHolder> pendingPages;
    private int pendingOffset;
    private boolean pendingAtEnd;
    /**
     * Set only from outside through setLoaded. No page method reads or changes it.
     */
    private boolean loaded;

    public ReaderState(BookActivity activity) {
        this.activity = activity;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public int getChapterTotal() {
        // The directory list counts only when it has entries. Otherwise the book's own total is
        // used, and 0 means the total is unknown.
        if (activity.directoryList != null && activity.directoryList.getList() != null && activity.directoryList.getList().size() > 0) {
            return activity.directoryList.getList().size();
        }
        return bookInfo == null ? 0 : bookInfo.getChapterTotalSize();
    }

    /**
     * The directory entry for the chapter, or a bare one carrying only the number.
     */
    public ChapterInfo chapterInfo(int chapterNum) {
        if (activity.directoryList != null && activity.directoryList.getList() != null) {
            // Linear search, and the first entry with the number wins.
            for (ChapterInfo info : activity.directoryList.getList()) {
                if (info.getChapterNum() == chapterNum) {
                    return info;
                }
            }
        }
        ChapterInfo info = new ChapterInfo();
        info.setChapterNum(chapterNum);
        return info;
    }

    public synchronized ChapterHolder getCurrent() {
        return pages.isEmpty() ? null : pages.get(index);
    }

    public synchronized ChapterHolder getNext() {
        if (index + 1 < pages.size()) {
            return pages.get(index + 1);
        }
        ChapterHolder current = getCurrent();
        if (current == null) {
            return null;
        }
        int next = current.getChapterInfo().getChapterNum() + 1;
        int total = getChapterTotal();
        // A total of 0 puts no upper bound on chapters, so a next chapter is always offered. With
        // a total of 12, chapter 12's last page gives 13 > 12, which returns null.
        return total > 0 && next > total ? null : new ChapterHolder(chapterInfo(next), false, false);
    }

    public synchronized ChapterHolder getPrevious() {
        if (index > 0) {
            return pages.get(index - 1);
        }
        ChapterHolder current = getCurrent();
        // Chapter numbers are taken to start at 1, so chapter 1 has nothing before it.
        if (current == null || current.getChapterInfo().getChapterNum() <= 1) {
            return null;
        }
        return new ChapterHolder(chapterInfo(current.getChapterInfo().getChapterNum() - 1), false, true);
    }

    public synchronized void moveToNext() {
        if (index + 1 < pages.size()) {
            index++;
            return;
        }
        // Here index is on the last page, so getNext builds a fresh page for the next chapter
        // instead of returning one from the list.
        ChapterHolder next = getNext();
        if (next != null) {
            showChapter(next);
        }
    }

    public synchronized void moveToPrevious() {
        if (index > 0) {
            index--;
            return;
        }
        ChapterHolder previous = getPrevious();
        if (previous != null) {
            showChapter(previous);
        }
    }

    /**
     * Makes the chapter current as a single page without lines, until its pages are prepared.
     */
    public synchronized void showChapter(ChapterHolder placeholder) {
        // Builds a new list instead of clearing the old one, so a list that came in through
        // setPending is never modified.
        pages = new ArrayList<ChapterHolder>();
        pages.add(placeholder);
        index = 0;
    }

    public synchronized boolean hasNext() {
        return getNext() != null;
    }

    public synchronized boolean hasPrevious() {
        return getPrevious() != null;
    }

    /**
     * Composed pages waiting to become current: the page holding the offset, or the last page.
     */
    public synchronized void setPending(List<ChapterHolder> composed, int offset, boolean atEnd) {
        pendingPages = composed;
        pendingOffset = offset;
        pendingAtEnd = atEnd;
    }

    public synchronized void prepare() {
        if (pendingPages == null || pendingPages.isEmpty()) {
            throw new IllegalStateException("no pages composed");
        }
        pages = pendingPages;
        pendingPages = null;
        // The atEnd case is used for moving backward into a chapter, and it starts on the last
        // page.
        index = pendingAtEnd ? pages.size() - 1 : 0;
        if (!pendingAtEnd) {
            // Keeps the last page whose startOffset is at most the offset, so pages must be in
            // ascending offset order. Starts 0, 800, 1600 with offset 1000 give index 1. An offset
            // below every start leaves index 0.
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i).startOffset <= pendingOffset) {
                    index = i;
                }
            }
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    private String markPath(ChapterHolder page) {
        // Needs a non-null bookInfo, which both callers check first.
        return bookInfo.getBookId() + "_" + page.getChapterInfo().getChapterNum();
    }

    public boolean isBookmarked() {
        ChapterHolder page = getCurrent();
        // An unloaded page or a missing book never counts as marked and cannot be marked.
        if (page == null || !page.loaded || bookInfo == null) {
            return false;
        }
        // Any stored mark whose offset falls in the page's offset range counts.
        List<BookMarkInfo> marks = new BookMarkDatabase().queryBookMarks(markPath(page), page.startOffset, page.endOffset);
        return marks != null && marks.size() > 0;
    }

    /**
     * true marks the current page, false removes its marks.
     */
    public void setBookmarked(boolean marked) {
        ChapterHolder page = getCurrent();
        if (page == null || !page.loaded || bookInfo == null) {
            return;
        }
        BookMarkDatabase database = new BookMarkDatabase();
        if (!marked) {
            // Removes every mark in the page's range, each one deleted by its own offset.
            List<BookMarkInfo> marks = database.queryBookMarks(markPath(page), page.startOffset, page.endOffset);
            if (marks != null) {
                for (BookMarkInfo mark : marks) {
                    database.deleteBookMark(markPath(page), mark.getOffset());
                }
            }
        } else if (!isBookmarked()) {
            BookMarkInfo mark = new BookMarkInfo();
            mark.setOffset(page.startOffset);
            mark.setBookPath(markPath(page));
            mark.setFirstLine(page.lines.size() > page.titleLines ? page.lines.get(page.titleLines).trim() : "");
            mark.setTime(CommonUtil.getCurrentTime());
            List<BookMarkInfo> marks = new ArrayList<BookMarkInfo>();
            marks.add(mark);
            database.insertBookMarks(marks);
        }
    }
}
