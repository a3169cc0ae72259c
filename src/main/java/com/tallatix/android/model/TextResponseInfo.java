/*
 * Bundles a ResponseInfo status, the ChapterInfo the text belongs to and the text itself. Each is
 * set independently, so the text may be null while chapterInfo is filled, or the other way round.
 */
package com.tallatix.android.model;

public class TextResponseInfo {
    private ResponseInfo responseInfo;
    private ChapterInfo chapterInfo;
    private String text;

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public ChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public void setChapterInfo(ChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
