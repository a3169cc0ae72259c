/*
 * Names the check-in repair endpoint and carries no fields of its own.
 */
package com.tallatix.android.model.json;

public class CheckInBatchRepairBean extends BaseBeen {

    @Override
    public String getUrl() {
        return "/ci/user/checkin/repair";
    }
}
