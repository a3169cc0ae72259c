/*
 * Holds the current user, backed by preferences. The user info is stored as JSON and loaded into
 * memory on first use. The login state and session id live under their own preference keys and are
 * read on every call. The cookie methods read the server's web cookies from the WebView cookie
 * store to recover the credentials that the web pages set.
 */
package com.tallatix.android.common.stats;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.UserInfo;

import java.net.URLDecoder;

/**
 * The current user: the stored user info, the login state and the server session id.
 */
public class UserHelper {
    public static final String SESSION_COOKIE = "sessionid";
    private static final String USER_INFO_KEY = "userInfo";
    /**
     * In-memory copy of the stored JSON, replaced by setUserInfo and loadUserInfo.
     */
    private UserInfo userInfo;

    public synchronized void loadUserInfo() {
        UserInfo info = null;
        String json = PreferenceUtil.getString(USER_INFO_KEY, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                // Corrupt JSON is printed and treated as no stored user.
                info = new Gson().fromJson(json, UserInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Always leaves a user in place, an empty one when nothing valid was stored.
        userInfo = info != null ? info : new UserInfo();
    }

    /**
     * Never null: without a stored user it is an empty UserInfo.
     */
    public synchronized UserInfo getUserInfo() {
        if (userInfo == null) {
            loadUserInfo();
        }
        return userInfo;
    }

    public synchronized void setUserInfo(UserInfo info) {
        // A null argument is ignored, so this cannot clear the stored user.
        if (info != null) {
            userInfo = info;
            PreferenceUtil.putString(USER_INFO_KEY, new Gson().toJson(info));
        }
    }

    public String getUserId() {
        // The id is the username field of the stored info.
        return getUserInfo().getUsername();
    }

    public boolean isLoggedIn() {
        // Kept apart from the user JSON, so setUserInfo leaves the login state unchanged.
        return PreferenceUtil.getBoolean("isLoginState", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        PreferenceUtil.putBoolean("isLoginState", loggedIn);
    }

    /**
     * A logged-in user without a stored password (a third-party login) cannot be logged in again
     * silently.
     */
    public boolean isLoginDisabled() {
        return isLoggedIn() && TextUtils.isEmpty(getUserInfo().getPassword());
    }

    public String getSessionId() {
        return PreferenceUtil.getString("sessionKey", "");
    }

    public void setSessionId(String sessionId) {
        PreferenceUtil.putString("sessionKey", sessionId);
    }

    /**
     * The user that the web pages' cookies name (cookies "username" and "password"), or null.
     */
    public UserInfo getCookieUserInfo() {
        String username = getCookieValue("username", true);
        if (TextUtils.isEmpty(username)) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.setUsername(username);
        info.setPassword(getCookieValue("password", true));
        return info;
    }

    /**
     * A cookie of the server's web pages, URL-decoded when decode is set; null when absent.
     */
    public String getCookieValue(String name, boolean decode) {
        try {
            // Reads the cookies for the base url from the WebView cookie store; null means there
            // are none.
            String cookies = CookieManager.getInstance().getCookie(CommonUtil.getBaseUrl());
            if (cookies != null) {
                for (String pair : cookies.split(";")) {
                    int index = pair.indexOf('=');
                    // Each pair is split at its first '=', so a value may contain more '=' signs,
                    // and a pair with nothing before '=' is skipped. Example: from "a=1;
                    // username=x%40y", name "username" with decode gives "x@y".
                    if (index > 0 && pair.substring(0, index).trim().equals(name)) {
                        String value = pair.substring(index + 1).trim();
                        return decode ? URLDecoder.decode(value, "UTF-8") : value;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, a malformed encoded value among them, ends in null, just like a missing
            // cookie.
            e.printStackTrace();
        }
        return null;
    }
}
