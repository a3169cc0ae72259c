/*
 * Read-only view of a user's space details. isPerfect is the only field callers may change.
 */
package com.tallatix.android.model.json;

import java.util.List;

public class UserSpaceMap {
    private int userStatus;
    private String userImage;
    private String nickName;
    private int isPerfect;
    private String cellPhone;
    /**
     * An Integer, so it can be null when unset, unlike int fields such as growUpLev, which read 0.
     */
    private Integer vipLevel;
    private int growUpLev;
    /**
     * These three fields keep their snake_case names, and so do their getters.
     */
    private String tecent_wx;
    private String tecent_qq;
    private String sina_weibo;
    /**
     * Null until filled; each entry exposes only one image string.
     */
    private List<UserSpaceMedals> lstMedals;

    public int getUserStatus() {
        return userStatus;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getNickName() {
        return nickName;
    }

    public int getIsPerfect() {
        return isPerfect;
    }

    public void setIsPerfect(int isPerfect) {
        this.isPerfect = isPerfect;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public Integer getVipLevel() {
        return vipLevel;
    }

    public int getGrowUpLev() {
        return growUpLev;
    }

    public String getTecent_wx() {
        return tecent_wx;
    }

    public String getTecent_qq() {
        return tecent_qq;
    }

    public String getSina_weibo() {
        return sina_weibo;
    }

    public List<UserSpaceMedals> getLstMedals() {
        return lstMedals;
    }
}
