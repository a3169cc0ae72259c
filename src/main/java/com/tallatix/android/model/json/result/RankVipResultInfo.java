/*
 * One VIP level entry: a level image path, an int exp that reads 0 when unset, and a privilege
 * string.
 */
package com.tallatix.android.model.json.result;

public class RankVipResultInfo {
    private String levelImgPath;
    private int exp;
    private String privilege;

    public String getLevelImgPath() {
        return levelImgPath;
    }

    public int getExp() {
        return exp;
    }

    public String getPrivilege() {
        return privilege;
    }
}
