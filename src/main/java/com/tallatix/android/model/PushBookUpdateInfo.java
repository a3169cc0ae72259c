/*
 * Mutable record of a book update: book id and name, a chapter name and a chapter total. Each
 * field is set on its own, with no checks between them.
 */
package com.tallatix.android.model;

public class PushBookUpdateInfo {
    private String bookId;
    private String bookName;
    private String chapterName;
    /**
     * chapterTotalSize is an int that defaults to 0, and the setter does not reject negatives.
     */
    private int chapterTotalSize;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getChapterTotalSize() {
        return chapterTotalSize;
    }

    public void setChapterTotalSize(int chapterTotalSize) {
        this.chapterTotalSize = chapterTotalSize;
    }
}
