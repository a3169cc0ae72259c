/*
 * Mutable record with a style flag, a title, a picture and target address, and a list of
 * OperationTopBookInfo entries. setBookList stores the given list itself, so later changes to that
 * list show through getBookList. A list that was never set reads as null.
 */
package com.tallatix.android.model;

import java.util.List;

public class OperationTop {
    /**
     * styleFlag is an int whose values are not fixed in this code; it defaults to 0.
     */
    private int styleFlag;
    private String title;
    private String picUrl;
    private String url;
    private List<OperationTopBookInfo> bookList;

    public int getStyleFlag() {
        return styleFlag;
    }

    public void setStyleFlag(int styleFlag) {
        this.styleFlag = styleFlag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public List<OperationTopBookInfo> getBookList() {
        return bookList;
    }

    public void setBookList(List<OperationTopBookInfo> bookList) {
        this.bookList = bookList;
    }
}
