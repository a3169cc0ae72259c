/*
 * Holds one update response. Each instance has its own status, version, description and force
 * flag. The source address and checksum are static fields, so every instance shares them.
 */
package com.tallatix.android.model;

public class UpdateInfo {
    /**
     * src and md5 are static, so setting them anywhere changes what every caller reads; both start
     * as empty strings.
     */
    private static String src = "";
    private static String md5 = "";
    private ResponseInfo responseInfo;
    private String updateVersion;
    private String updateInfo;
    private boolean forceUpdate;

    public static String getSrc() {
        return src;
    }

    public static void setSrc(String src) {
        // Null is stored as an empty string, so getSrc, and likewise getMD5, never return null.
        UpdateInfo.src = src == null ? "" : src;
    }

    public static String getMD5() {
        return md5;
    }

    public static void setMD5(String md5) {
        UpdateInfo.md5 = md5 == null ? "" : md5;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
