/*
 * Holds a top-level book comment: its id, author, text, time, head image, the reply count as text
 * and two icon flags.
 */
package com.tallatix.android.model;

public class BookCommentInfo {
    private ResponseInfo responseInfo;
    /**
     * No equals is defined, so two objects with the same commentId are still different objects in
     * collections.
     */
    private String commentId;
    private String name;
    private String content;
    private String time;
    private String headImage;
    /**
     * Kept as a String, like the total in BookCommentChildList, and null until set.
     */
    private String childCommentTotal;
    /**
     * Both flags start false, so an object that was never set reads as having neither icon.
     */
    private boolean showTopIcon;
    private boolean showRewardIcon;

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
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

    public String getChildCommentTotal() {
        return childCommentTotal;
    }

    public void setChildCommentTotal(String childCommentTotal) {
        this.childCommentTotal = childCommentTotal;
    }

    /**
     * The boolean accessors use the is prefix, so the bean properties are showTopIcon and
     * showRewardIcon.
     */
    public boolean isShowTopIcon() {
        return showTopIcon;
    }

    public void setShowTopIcon(boolean showTopIcon) {
        this.showTopIcon = showTopIcon;
    }

    public boolean isShowRewardIcon() {
        return showRewardIcon;
    }

    public void setShowRewardIcon(boolean showRewardIcon) {
        this.showRewardIcon = showRewardIcon;
    }
}
