/*
 * Wraps one response of replies: the response info, the reply total as text and the list of
 * BookCommentChildInfo.
 */
package com.tallatix.android.model;

import java.util.List;

public class BookCommentChildList {
    private ResponseInfo respInfo;
    /**
     * The total is text, so it must be parsed before any arithmetic, and nothing here ties it to
     * the list's size.
     */
    private String childCommentTotal;
    /**
     * Null until set; the setter stores the caller's list itself, so later changes to that list
     * show through.
     */
    private List<BookCommentChildInfo> bookCommentChildInfoList;

    public ResponseInfo getRespInfo() {
        return respInfo;
    }

    public void setRespInfo(ResponseInfo respInfo) {
        this.respInfo = respInfo;
    }

    public String getChildCommentTotal() {
        return childCommentTotal;
    }

    public void setChildCommentTotal(String childCommentTotal) {
        this.childCommentTotal = childCommentTotal;
    }

    public List<BookCommentChildInfo> getBookCommentChildInfoList() {
        return bookCommentChildInfoList;
    }

    public void setBookCommentChildInfoList(List<BookCommentChildInfo> bookCommentChildInfoList) {
        this.bookCommentChildInfoList = bookCommentChildInfoList;
    }
}
