/*
 * Wraps one response of a book's chapter list: the response info and ChapterInfo entries in the
 * order given.
 */
package com.tallatix.android.model;

import java.util.List;

public class BookDirectoryList {
    private ResponseInfo respInfo;
    private List<ChapterInfo> list;

    public ResponseInfo getRespInfo() {
        return respInfo;
    }

    public void setRespInfo(ResponseInfo respInfo) {
        this.respInfo = respInfo;
    }

    public List<ChapterInfo> getList() {
        return list;
    }

    public void setList(List<ChapterInfo> list) {
        this.list = list;
    }
}
