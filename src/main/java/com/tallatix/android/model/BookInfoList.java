/*
 * Wraps one response of books: the response info, the BookInfo list and a Promotions object, each
 * null until set.
 */
package com.tallatix.android.model;

import java.util.List;

public class BookInfoList {
    private ResponseInfo respInfo;
    private List<BookInfo> list;
    /**
     * Carried beside the list, not inside any BookInfo.
     */
    private Promotions promotions;

    public ResponseInfo getRespInfo() {
        return respInfo;
    }

    public void setRespInfo(ResponseInfo respInfo) {
        this.respInfo = respInfo;
    }

    public List<BookInfo> getList() {
        return list;
    }

    public void setList(List<BookInfo> list) {
        this.list = list;
    }

    public Promotions getPromotions() {
        return promotions;
    }

    public void setPromotions(Promotions promotions) {
        this.promotions = promotions;
    }
}
