/*
 * Serializable, cloneable record of one chapter of a book: its ids, number and name, a type, where
 * its content and resource live, a checksum, its free-reading state and a deleted flag. The
 * accessors are plain getters and setters that do no checking. cloneChapterinfo gives a
 * field-by-field copy through Object.clone.
 */
package com.tallatix.android.model;

import java.io.Serializable;

/**
 * Implementing Cloneable is what lets the clone() call in cloneChapterinfo succeed instead of
 * throwing CloneNotSupportedException.
 */
public class ChapterInfo implements Serializable, Cloneable {
    private String bookID;
    private String chapterId;
    private int chapterNum;
    private String chapterName;
    private int chapterType;
    private String chapterUrl;
    private int resourceType;
    private String resourceUrl;
    private String md5;
    /**
     * isFree is an int rather than a boolean, and the setter places no range on it.
     */
    private int isFree;
    private long freeEndTime;
    /**
     * delete starts false for a new instance until setDelete is called.
     */
    private boolean delete;
    private int bookOffset;

    public String getBookID() {
        return bookID;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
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

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getChapterType() {
        return chapterType;
    }

    public void setChapterType(int chapterType) {
        this.chapterType = chapterType;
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

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public long getFreeEndTime() {
        return freeEndTime;
    }

    public void setFreeEndTime(long freeEndTime) {
        this.freeEndTime = freeEndTime;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public int getBookOffset() {
        return bookOffset;
    }

    public void setBookOffset(int bookOffset) {
        this.bookOffset = bookOffset;
    }

    /**
     * Returns a shallow copy, which here is a full copy in effect: every field is either a
     * primitive or an immutable String, so the copy shares no mutable state with the original.
     */
    public ChapterInfo cloneChapterinfo() {
        try {
            return (ChapterInfo) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
