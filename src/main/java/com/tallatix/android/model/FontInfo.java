/*
 * Mutable description of one font entry: id, name, preview image address and the loaded Bitmap, a
 * download address and size, a percent, and flags for whether it is downloaded and online. The
 * getters and setters do no checking.
 */
package com.tallatix.android.model;

import android.graphics.Bitmap;

public class FontInfo {
    private String id;
    private String name;
    private String bitMapURL;
    private String downloadURL;
    private long size;
    /**
     * percent is a plain int, and setPercent does not limit it to 0–100.
     */
    private int percent;
    private boolean isDownload;
    private boolean isOnline;
    /**
     * bitmap and bitMapURL are set separately, so one may be filled while the other is still null.
     */
    private Bitmap bitmap;

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBitMapURL() {
        return bitMapURL;
    }

    public void setBitMapURL(String bitMapURL) {
        this.bitMapURL = bitMapURL;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    /**
     * The boolean getters are named getIsDownload and getIsOnline, not isDownload and isOnline.
     */
    public boolean getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
