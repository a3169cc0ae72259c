/*
 * One chapter entry in a batch download list. DownloadServer reads an array of these from a data
 * file. It builds the save name from bookId and chapterNum and fetches chapterUrl, or resourceUrl
 * when chapterUrl is empty. It checks the file against md5 and copies every field into a
 * ChapterInfo once the file is saved.
 */
package com.tallatix.android.model.json.result;

import java.io.Serializable;

public class BatchDownloadListResultInfo implements Serializable {
    private String bookId;
    private String chapterId;
    /**
     * Part of the saved file name: bookId b7 with chapterNum 12 is saved as b7_12.TDZ.
     */
    private int chapterNum;
    private String chapterName;
    private String chapterUrl;
    private int resourceType;
    private String resourceUrl;
    private String md5;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * chapterId and chapterName have no setters in this class.
     */
    public String getChapterId() {
        return chapterId;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
