/*
 * Pairs a ResponseInfo status with a list of FontInfo entries; the setter stores the caller's list
 * itself, so later changes to it show through getFontInfoList.
 */
package com.tallatix.android.model;

import java.util.List;

public class FontResponseInfo {
    private ResponseInfo responseInfo;
    private List<FontInfo> fontInfoList;

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public List<FontInfo> getFontInfoList() {
        return fontInfoList;
    }

    public void setFontInfoList(List<FontInfo> fontInfoList) {
        this.fontInfoList = fontInfoList;
    }
}
