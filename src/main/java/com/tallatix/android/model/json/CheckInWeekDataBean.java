/*
 * Bean for the weekly check-in endpoint; getData returns the week's result, or null until
 * something fills the field.
 */
package com.tallatix.android.model.json;

import com.tallatix.android.model.json.result.CheckInResult;

public class CheckInWeekDataBean extends BaseBeen {
    private CheckInResult data;

    @Override
    public String getUrl() {
        return "/ci/user/checkin/week";
    }

    public CheckInResult getData() {
        return data;
    }
}
