/*
 * Mutable record of one downloadable entry: id, name, size, download address, a downloaded flag
 * and a percent, with plain accessors.
 */
package com.tallatix.android.model;

public class SpeakerInfo {
    private String id;
    private String name;
    private long size;
    private String downLoadUrl;
    private boolean download;
    /**
     * percent is a plain int, and setPercent does not limit it to 0–100.
     */
    private int percent;

    /**
     * getID and setID use a capital ID, as FontInfo does, although the field itself is id.
     */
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
