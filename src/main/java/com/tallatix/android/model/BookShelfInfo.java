/*
 * Wraps one response of shelf books: the response info and the BookInfo list.
 */
package com.tallatix.android.model;

import java.util.List;

public class BookShelfInfo {
    private ResponseInfo responseInfo;
    /**
     * Null until set. The setter keeps the caller's list itself, not a copy.
     */
    private List<BookInfo> list;

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public List<BookInfo> getList() {
        return list;
    }

    public void setList(List<BookInfo> list) {
        this.list = list;
    }
}
