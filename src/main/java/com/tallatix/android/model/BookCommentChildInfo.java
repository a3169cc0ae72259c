/*
 * Holds one reply under a book comment: author name, text, time, head image, a childCommentText
 * string and the ResponseInfo it came with.
 */
package com.tallatix.android.model;

import java.io.Serializable;

/**
 * Serializable, so it can travel whole, for example in an Intent. A ResponseInfo set here must
 * then be serializable as well, or writing the object fails.
 */
public class BookCommentChildInfo implements Serializable {
    private ResponseInfo responseInfo;
    private String name;
    private String content;
    /**
     * Time is kept as the text received, with no parsing.
     */
    private String time;
    private String headImage;
    private String childCommentText;

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getChildCommentText() {
        return childCommentText;
    }

    public void setChildCommentText(String childCommentText) {
        this.childCommentText = childCommentText;
    }
}
