/*
 * Bean for the user space endpoint; getData returns the space data.
 */
package com.tallatix.android.model.json;

public class UserSpace extends BaseBeen {
    private UserSpaceData data;

    @Override
    public String getUrl() {
        return "/ci/user/space";
    }

    public UserSpaceData getData() {
        return data;
    }
}
