/*
 * Pairs a ResponseInfo status with a list of SpeakerInfo entries, in the same shape as
 * FontResponseInfo. The list is kept by reference, not copied, and reads as null until set.
 */
package com.tallatix.android.model;

import java.util.List;

public class SpeakerResponseInfo {
    private ResponseInfo responseInfo;
    private List<SpeakerInfo> speakerInfoList;

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public List<SpeakerInfo> getSpeakerInfoList() {
        return speakerInfoList;
    }

    public void setSpeakerInfoList(List<SpeakerInfo> speakerInfoList) {
        this.speakerInfoList = speakerInfoList;
    }
}
