/*
 * Mutable record for one slot: a slot id, a picture address, a target address, start and end times
 * and an int state. Nothing ties the fields together: endTime may come before startTime, and state
 * has no fixed range.
 */
package com.tallatix.android.model;

public class OperationBottom {
    private String bookshelfSlotsId;
    private String picUrl;
    private String url;
    private long startTime;
    private long endTime;
    /**
     * state defaults to 0 when it is never set.
     */
    private int state;

    public String getBookshelfSlotsId() {
        return bookshelfSlotsId;
    }

    public void setBookshelfSlotsId(String bookshelfSlotsId) {
        this.bookshelfSlotsId = bookshelfSlotsId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
