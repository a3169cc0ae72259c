/*
 * Bean for the check-in gift endpoint; getData returns the gift result, or null until something
 * fills the field.
 */
package com.tallatix.android.model.json;

import com.tallatix.android.model.json.result.CheckInGiftResult;

public class CheckInGetGiftBean extends BaseBeen {
    private CheckInGiftResult data;

    @Override
    public String getUrl() {
        return "/ci/user/checkin/gift";
    }

    public CheckInGiftResult getData() {
        return data;
    }
}
