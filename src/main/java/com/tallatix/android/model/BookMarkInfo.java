/*
 * Holds a bookmark: the book's path, an int offset into it, the first line of text there and a
 * long time value. None of these is checked, and their units are whatever callers store.
 */
package com.tallatix.android.model;

public class BookMarkInfo {
    private String bookPath;
    private int offset;
    private String firstLine;
    private long time;

    public String getBookPath() {
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getFirstLine() {
        return firstLine;
    }

    public void setFirstLine(String firstLine) {
        this.firstLine = firstLine;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
