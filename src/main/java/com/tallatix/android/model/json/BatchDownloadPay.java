/*
 * Request bean for the batch pay endpoint with write-only bookId and orderId parameters; the reply
 * uses only BaseBeen's code and message.
 */
package com.tallatix.android.model.json;

public class BatchDownloadPay extends BaseBeen {
    private String bookId;
    private String orderId;

    @Override
    public String getUrl() {
        return "/ci/book/batch/pay";
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
