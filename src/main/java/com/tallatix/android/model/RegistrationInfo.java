/*
 * Holds a ResponseInfo status plus five Strings: three page addresses (the list, today's award and
 * the personal centre), a tip text and the text of today's award. All have plain getters and
 * setters with no checks.
 */
package com.tallatix.android.model;

public class RegistrationInfo {
    private ResponseInfo responseInfo;
    /**
     * The Regist spelling in registListUrl, registTips and their accessors is part of the names;
     * keep it as it is when adding callers.
     */
    private String registListUrl;
    private String todayAwardUrl;
    private String personalCenterUrl;
    private String registTips;
    /**
     * todayAward holds text while todayAwardUrl holds an address. They are set independently and
     * need not match.
     */
    private String todayAward;

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public String getRegistListUrl() {
        return registListUrl;
    }

    public void setRegistListUrl(String registListUrl) {
        this.registListUrl = registListUrl;
    }

    public String getTodayAwardUrl() {
        return todayAwardUrl;
    }

    public void setTodayAwardUrl(String todayAwardUrl) {
        this.todayAwardUrl = todayAwardUrl;
    }

    public String getPersonalCenterUrl() {
        return personalCenterUrl;
    }

    public void setPersonalCenterUrl(String personalCenterUrl) {
        this.personalCenterUrl = personalCenterUrl;
    }

    public String getRegistTips() {
        return registTips;
    }

    public void setRegistTips(String registTips) {
        this.registTips = registTips;
    }

    public String getTodayAward() {
        return todayAward;
    }

    public void setTodayAward(String todayAward) {
        this.todayAward = todayAward;
    }
}
