/*
 * Bean for the user info endpoint; getData returns the user info result, or null until something
 * fills the field.
 */
package com.tallatix.android.model.json;

import com.tallatix.android.model.json.result.UserInfoResult;

public class UserInfoBean extends BaseBeen {
    private UserInfoResult data;

    @Override
    public String getUrl() {
        return "/ci/user/info";
    }

    public UserInfoResult getData() {
        return data;
    }
}
