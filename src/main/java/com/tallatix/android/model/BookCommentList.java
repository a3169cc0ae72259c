/*
 * Wraps one response of book comments: the response info and a list of BookCommentInfo, which
 * stays null until set.
 */
package com.tallatix.android.model;

import java.util.List;

public class BookCommentList {
    private ResponseInfo respInfo;
    private List<BookCommentInfo> list;

    public ResponseInfo getRespInfo() {
        return respInfo;
    }

    public void setRespInfo(ResponseInfo respInfo) {
        this.respInfo = respInfo;
    }

    public List<BookCommentInfo> getList() {
        return list;
    }

    public void setList(List<BookCommentInfo> list) {
        this.list = list;
    }
}
