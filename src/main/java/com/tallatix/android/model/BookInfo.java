/*
 * Holds one book as a shelf item: its ids, names, path and cover URLs, current chapter, chapter
 * count, download state and a position, with the ResponseInfo it arrived with. Identity is bookId
 * alone: equals and hashCode ignore every other field. So List.contains, indexOf and remove, and
 * hash sets, treat two objects with the same id as one book even when their download state
 * differs.
 */
package com.tallatix.android.model;

public class BookInfo extends BookShelfItemInfo {
    private ResponseInfo responseInfo;
    private String bookId;
    private String bookName;
    private String bookPath;
    private String bookCoverPicUrl;
    private String bookCoverPageUrl;
    /**
     * Starts as an empty ChapterInfo, so getChapterInfo returns null only after null was passed to
     * the setter.
     */
    private ChapterInfo chapterInfo = new ChapterInfo();
    private int chapterTotalSize;
    /**
     * An int, not a boolean; its values are not interpreted here.
     */
    private int canRead;
    private boolean serialDownloadFlag;
    private boolean downloadFinishFlag;
    private String bookDownloadUrl;
    private String bookDownloadSize;
    /**
     * Any int is stored, with no range check.
     */
    private int bookDownloadPercent;
    private String timeStamp;
    private int position;

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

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

    public String getBookPath() {
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public String getBookCoverPicUrl() {
        return bookCoverPicUrl;
    }

    public void setBookCoverPicUrl(String bookCoverPicUrl) {
        this.bookCoverPicUrl = bookCoverPicUrl;
    }

    public String getBookCoverPageUrl() {
        return bookCoverPageUrl;
    }

    public void setBookCoverPageUrl(String bookCoverPageUrl) {
        this.bookCoverPageUrl = bookCoverPageUrl;
    }

    public ChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public void setChapterInfo(ChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    public int getChapterTotalSize() {
        return chapterTotalSize;
    }

    public void setChapterTotalSize(int chapterTotalSize) {
        this.chapterTotalSize = chapterTotalSize;
    }

    public int getCanRead() {
        return canRead;
    }

    public void setCanRead(int canRead) {
        this.canRead = canRead;
    }

    /**
     * These boolean getters use the get prefix, not is.
     */
    public boolean getSerialDownloadFlag() {
        return serialDownloadFlag;
    }

    public void setSerialDownloadFlag(boolean serialDownloadFlag) {
        this.serialDownloadFlag = serialDownloadFlag;
    }

    public boolean getDownloadFinishFlag() {
        return downloadFinishFlag;
    }

    public void setDownloadFinishFlag(boolean downloadFinishFlag) {
        this.downloadFinishFlag = downloadFinishFlag;
    }

    public String getBookDownloadUrl() {
        return bookDownloadUrl;
    }

    public void setBookDownloadUrl(String bookDownloadUrl) {
        this.bookDownloadUrl = bookDownloadUrl;
    }

    public String getBookDownloadSize() {
        return bookDownloadSize;
    }

    public void setBookDownloadSize(String bookDownloadSize) {
        this.bookDownloadSize = bookDownloadSize;
    }

    public int getBookDownloadPercent() {
        return bookDownloadPercent;
    }

    public void setBookDownloadPercent(int bookDownloadPercent) {
        this.bookDownloadPercent = bookDownloadPercent;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        // The same instance is always equal to itself, even when bookId is null.
        if (this == o) {
            return true;
        }
        // A null argument fails instanceof, and instanceof also lets subclasses compare by id. A
        // book without an id equals nothing but itself, so two id-less objects are never equal.
        if (!(o instanceof BookInfo) || bookId == null) {
            return false;
        }
        return bookId.equals(((BookInfo) o).bookId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which agrees with equals. Changing bookId while the object sits
        // in a HashSet or is a HashMap key leaves it under the old hash, where it can no longer be
        // found.
        return bookId == null ? 0 : bookId.hashCode();
    }
}
