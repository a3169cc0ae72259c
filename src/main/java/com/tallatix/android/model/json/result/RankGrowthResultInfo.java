/*
 * One growth level entry: its level, growth value, tadou and point rewards, book zone id and
 * status, all as nullable Integers. status is the only field with a setter, so a caller can mark
 * an entry in place.
 */
package com.tallatix.android.model.json.result;

public class RankGrowthResultInfo {
    private Integer growthLevel;
    private Integer growthValue;
    private Integer tadou;
    private Integer point;
    private Integer bookZoneId;
    private Integer status;

    public Integer getGrowthLevel() {
        return growthLevel;
    }

    public Integer getGrowthValue() {
        return growthValue;
    }

    public Integer getTadou() {
        return tadou;
    }

    public Integer getPoint() {
        return point;
    }

    public Integer getBookZoneId() {
        return bookZoneId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
