/*
 * Serializable account record: username, password, nickname and sinaAccessToken, all Strings with
 * plain accessors.
 */
package com.tallatix.android.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String username;
    /**
     * password and sinaAccessToken are ordinary, non-transient fields, so default Java
     * serialization writes them out along with the rest of the object.
     */
    private String password;
    private String nickname;
    private String sinaAccessToken;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSinaAccessToken() {
        return sinaAccessToken;
    }

    public void setSinaAccessToken(String sinaAccessToken) {
        this.sinaAccessToken = sinaAccessToken;
    }
}
