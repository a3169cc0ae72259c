/*
 * Wraps a single ResponseInfo, status and message, with no other data.
 */
package com.tallatix.android.model;

public class SubscribeInfo {
    private ResponseInfo responseInfo;

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }
}
