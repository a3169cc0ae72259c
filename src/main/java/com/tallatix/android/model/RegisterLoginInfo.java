/*
 * Bundles a ResponseInfo status, the account's UserInfo and a list of TabInfo entries. Each part
 * is set independently, so a status may arrive with a null user or a null tab list; check both
 * before use.
 */
package com.tallatix.android.model;

import java.util.List;

public class RegisterLoginInfo {
    private ResponseInfo responseInfo;
    private UserInfo userInfo;
    private List<TabInfo> tabInfoList;

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<TabInfo> getTabInfoList() {
        return tabInfoList;
    }

    public void setTabInfoList(List<TabInfo> tabInfoList) {
        this.tabInfoList = tabInfoList;
    }
}
