/*
 * Editable profile values with value equality. equals compares nickname, email, gender and
 * birthday. userImage has no setter and is left out of the comparison.
 */
package com.tallatix.android.model.json;

public class UserProfileData {
    private String nickName;
    private String email;
    private int gender;
    private String birthday;
    private String userImage;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getUserImage() {
        return userImage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(o instanceof UserProfileData)) {
            return false;
        }
        UserProfileData other = (UserProfileData) o;
        return gender == other.gender && same(nickName, other.nickName) && same(email, other.email)
                && same(birthday, other.birthday);
    }

    @Override
    public int hashCode() {
        // Hashes only nickName and gender. Objects that are equal under equals agree on both, so
        // they always share a hash. Example: nickName null and gender 2 gives 0 * 31 + 2 = 2.
        return (nickName == null ? 0 : nickName.hashCode()) * 31 + gender;
    }

    /**
     * Null-tolerant string match: two nulls match, and a null never matches a non-null.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
