/*
 * Bean for the profile save endpoint that carries nickname, email, gender and birthday. Each has
 * its own setter and none can be read back here. gender defaults to 0 and the strings to null.
 */
package com.tallatix.android.model.json;

public class UserProfileSave extends BaseBeen {
    private String nickname;
    private String email;
    private int gender;
    private String birthday;

    @Override
    public String getUrl() {
        return "/ci/user/profile/save";
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
