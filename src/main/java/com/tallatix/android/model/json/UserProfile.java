/*
 * Bean for the user profile endpoint; getData returns the profile values.
 */
package com.tallatix.android.model.json;

public class UserProfile extends BaseBeen {
    private UserProfileData data;

    @Override
    public String getUrl() {
        return "/ci/user/profile";
    }

    public UserProfileData getData() {
        return data;
    }
}
