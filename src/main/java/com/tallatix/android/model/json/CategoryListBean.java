/*
 * Request bean for the category list endpoint: six write-only String parameters go out, and data
 * carries the CategoryListData reply.
 */
package com.tallatix.android.model.json;

import com.tallatix.android.model.json.result.CategoryListData;

public class CategoryListBean extends BaseBeen {
    private String categoryid;
    /**
     * These four filter fields match CategoryListParams, where the default is "0"; here they stay
     * null unless set.
     */
    private String thirdcategory;
    private String activitytype;
    private String bookstatus;
    private String sorttype;
    /**
     * page is a String, not an int, so callers must turn a page number into text before calling
     * setPage.
     */
    private String page;
    private CategoryListData data;

    @Override
    public String getUrl() {
        return "/ci/category/list";
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setThirdcategory(String thirdcategory) {
        this.thirdcategory = thirdcategory;
    }

    public void setActivitytype(String activitytype) {
        this.activitytype = activitytype;
    }

    public void setBookstatus(String bookstatus) {
        this.bookstatus = bookstatus;
    }

    public void setSorttype(String sorttype) {
        this.sorttype = sorttype;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public CategoryListData getData() {
        return data;
    }
}
