/*
 * User info reply: a user map, a notice map and a privilege holder as public nested objects, plus
 * several link strings. The nested objects start non-null, and isLogin derives the login state
 * from userMap.
 */
package com.tallatix.android.model.json.result;

import java.io.Serializable;

public class UserInfoResult implements Serializable {
    /**
     * Public and built here, so callers reach the fields directly. They can still be reassigned,
     * which is why isLogin checks for null.
     */
    public UserMap userMap = new UserMap();
    public NoticeFrontMap noticeFrontMap = new NoticeFrontMap();
    public Privelege privelege = new Privelege();
    private String accountUrl;
    private String announceUrl;
    private String commentUrl;
    private String messageUrl;
    private String privelegeUrl;
    private String rechargeUrl;
    /**
     * Starts as an empty string, not null, unlike the other link fields.
     */
    private String lastUnreadMessageTime = "";

    /**
     * True only when userStatus is 1. A null userMap, or any other status such as the default 0,
     * gives false.
     */
    public boolean isLogin() {
        return userMap != null && userMap.userStatus == 1;
    }

    public String getAccountUrl() {
        return accountUrl;
    }

    public String getAnnounceUrl() {
        return announceUrl;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public String getPrivelegeUrl() {
        return privelegeUrl;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public String getLastUnreadMessageTime() {
        return lastUnreadMessageTime;
    }

    /**
     * Every nested class is Serializable too, so serializing the whole reply also covers these
     * parts.
     */
    public static class UserMap implements Serializable {
        public String userId;
        public int userStatus;
        /**
         * nickName and userImage start as empty strings, and the int counts start at 0, so an
         * unfilled map has no null text.
         */
        public String nickName = "";
        public String userImage = "";
        public int growUpLev;
        public int vipLevel;
        public int score;
        public int tadou;
        public int taquan;
        public int attendanceNum;
    }

    public static class NoticeFrontMap implements Serializable {
        public String notice = "";
    }

    public static class Privelege implements Serializable {
        public int status;
    }
}
