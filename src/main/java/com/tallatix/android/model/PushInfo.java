/*
 * Mutable record of one push message: a title, body text, a link and a time, all Strings.
 */
package com.tallatix.android.model;

public class PushInfo {
    private String pushTitle;
    private String pushInfo;
    private String pushUrl;
    /**
     * pushTime is stored as a String rather than a number, so its format is not checked here and
     * any parsing or comparing is left to the caller.
     */
    private String pushTime;

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPushInfo() {
        return pushInfo;
    }

    public void setPushInfo(String pushInfo) {
        this.pushInfo = pushInfo;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }
}
