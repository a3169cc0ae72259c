/*
 * Read-only result of a batch download calculation: an order id, a status, discount and cost
 * figures, and the ids of the chapters to fetch.
 */
package com.tallatix.android.model.json.result;

import java.util.List;

public class BatchDownloadCalculateResultInfo {
    private String orderId;
    private int status;
    /**
     * discountTadou and costPrice are Integer and may be null, while status is an int that
     * defaults to 0. discount is kept as a string.
     */
    private Integer discountTadou;
    private String discount;
    private Integer costPrice;
    private List<String> downloadChapterIdList;

    public String getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }

    public Integer getDiscountTadou() {
        return discountTadou;
    }

    public String getDiscount() {
        return discount;
    }

    public Integer getCostPrice() {
        return costPrice;
    }

    public List<String> getDownloadChapterIdList() {
        return downloadChapterIdList;
    }
}
