/*
 * Picks channel-specific names and keys from a single compile-time constant, CHANNEL_TYPE. Every
 * getter switches on it independently, without caching or shared state. A value outside 1 to 3
 * leaves each getter returning the empty string it starts with.
 */
package com.tallatix.android.common.config;

public class AppConfig {

    public static final String APP_VERSION = "2";
    /**
     * Changing this one constant switches every getter below to the matching branch.
     */
    public static final int CHANNEL_TYPE = 3;

    /**
     * With CHANNEL_TYPE at 3 the third case is taken and "daquan" is returned.
     */
    public static String getChannelName() {
        String channelName = "";
        switch (CHANNEL_TYPE) {
            case 1:
                channelName = "wenxue";
                break;
            case 2:
                channelName = "xiaoshuo";
                break;
            case 3:
                channelName = "daquan";
                break;
        }
        return channelName;
    }

    /**
     * Same pattern as getChannelName: each case writes a fixed value, and no match keeps the empty
     * default.
     */
    public static String getAppId() {
        String appId = "";
        switch (CHANNEL_TYPE) {
            case 1:
                appId = "YOUR_APP_ID_1";
                break;
            case 2:
                appId = "YOUR_APP_ID_2";
                break;
            case 3:
                appId = "YOUR_APP_ID_3";
                break;
        }
        return appId;
    }

    public static String getAppKey() {
        String appKey = "";
        switch (CHANNEL_TYPE) {
            case 1:
                appKey = "YOUR_APP_KEY_1";
                break;
            case 2:
                appKey = "YOUR_APP_KEY_2";
                break;
            case 3:
                appKey = "YOUR_APP_KEY_3";
                break;
        }
        return appKey;
    }

    public static String getAdAppId() {
        String adAppId = "";
        switch (CHANNEL_TYPE) {
            case 1:
                adAppId = "YOUR_AD_APP_ID_1";
                break;
            case 2:
                adAppId = "YOUR_AD_APP_ID_2";
                break;
            case 3:
                adAppId = "YOUR_AD_APP_ID_3";
                break;
        }
        return adAppId;
    }

    public static String getShareAppSecret() {
        String appSecret = "";
        switch (CHANNEL_TYPE) {
            case 1:
                appSecret = "YOUR_SHARE_APP_SECRET_1";
                break;
            case 2:
                appSecret = "YOUR_SHARE_APP_SECRET_2";
                break;
            case 3:
                appSecret = "YOUR_SHARE_APP_SECRET_3";
                break;
        }
        return appSecret;
    }

    public static String getWeixinAppId() {
        String appId = "";
        switch (CHANNEL_TYPE) {
            case 1:
                appId = "YOUR_WEIXIN_APP_ID_1";
                break;
            case 2:
                appId = "YOUR_WEIXIN_APP_ID_2";
                break;
            case 3:
                appId = "YOUR_WEIXIN_APP_ID_3";
                break;
        }
        return appId;
    }

    public static String getShareKey() {
        String key = "";
        switch (CHANNEL_TYPE) {
            case 1:
                key = "YOUR_SHARE_KEY_1";
                break;
            case 2:
                key = "YOUR_SHARE_KEY_2";
                break;
            case 3:
                key = "YOUR_SHARE_KEY_3";
                break;
        }
        return key;
    }
}
