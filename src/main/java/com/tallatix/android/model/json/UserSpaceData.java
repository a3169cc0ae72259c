/*
 * Reply body of the user space call: the user's details in a UserSpaceMap plus three link strings
 * for medals, comments and favorites.
 */
package com.tallatix.android.model.json;

public class UserSpaceData {
    private UserSpaceMap userMap;
    private String medalsUrl;
    private String myCommentsUrl;
    private String myFavoriteUrl;

    public UserSpaceMap getUserMap() {
        return userMap;
    }

    public String getMedalsUrl() {
        return medalsUrl;
    }

    public String getMyCommentsUrl() {
        return myCommentsUrl;
    }

    public String getMyFavoriteUrl() {
        return myFavoriteUrl;
    }
}
