/*
 * Request bean for the chapter error endpoint: bookId, chapterNum, errorType and content are
 * write-only Strings.
 */
package com.tallatix.android.model.json;

public class ChapterErrorBean extends BaseBeen {
    private String bookId;
    /**
     * chapterNum is a String here although ChapterInfo stores it as an int, so callers convert it
     * when building this request.
     */
    private String chapterNum;
    private String errorType;
    private String content;

    @Override
    public String getUrl() {
        return "/ci/chapter/error";
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterNum(String chapterNum) {
        this.chapterNum = chapterNum;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
