/*
 * Only responseInfo has a setter, so payReq stays null unless something outside these methods
 * fills it.
 */
package com.tallatix.android.model;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * A WeChat payment ordered on the server: the request that is handed to WeChat.
 */
public class WeChatPayInfo {
    private ResponseInfo responseInfo;
    private PayReq payReq;

    public PayReq getPayReq() {
        return payReq;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }
}
