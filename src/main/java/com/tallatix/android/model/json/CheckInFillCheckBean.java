/*
 * Request bean for the check-in fill endpoint: setDay sets the day to send, and getData returns
 * the parsed fill result.
 */
package com.tallatix.android.model.json;

import com.tallatix.android.model.json.result.CheckInFillCheckResult;

public class CheckInFillCheckBean extends BaseBeen {
    /**
     * Written only by setDay and has no getter here; it reads 0 until set.
     */
    private int day;
    private CheckInFillCheckResult data;

    @Override
    public String getUrl() {
        return "/ci/user/checkin/fill";
    }

    public void setDay(int day) {
        this.day = day;
    }

    public CheckInFillCheckResult getData() {
        return data;
    }
}
