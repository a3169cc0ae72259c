/*
 * Pairs a ResponseInfo status with a list of PushInfo messages. The setter keeps the caller's list
 * reference rather than a copy, and a list that was never set reads as null.
 */
package com.tallatix.android.model;

import java.util.List;

public class PushInfoList {
    private ResponseInfo responseInfo;
    private List<PushInfo> pushInfoList;

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public List<PushInfo> getPushInfoList() {
        return pushInfoList;
    }

    public void setPushInfoList(List<PushInfo> pushInfoList) {
        this.pushInfoList = pushInfoList;
    }
}
