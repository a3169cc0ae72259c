/*
 * Bean for the bookshelf backup endpoint; it holds the whole shelf list as one string, which
 * callers set and read back unchanged.
 */
package com.tallatix.android.model.json;

public class CloudBookShelf extends BaseBeen {
    private String cloudBookShelfList;

    @Override
    public String getUrl() {
        return "/ci/user/bookshelf/backup";
    }

    public String getCloudBookShelfList() {
        return cloudBookShelfList;
    }

    public void setCloudBookShelfList(String cloudBookShelfList) {
        this.cloudBookShelfList = cloudBookShelfList;
    }
}
