/*
 * Reply of the check-in fill call: a single gift info string.
 */
package com.tallatix.android.model.json.result;

public class CheckInFillCheckResult {
    private String giftinfo;

    public String getGiftinfo() {
        return giftinfo;
    }
}
