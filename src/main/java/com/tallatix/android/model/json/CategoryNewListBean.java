/*
 * Request bean for the category newList endpoint: a category id and a String page go out, and data
 * holds the CategoryListData reply, null until filled. Unlike CategoryListBean, it takes no filter
 * parameters.
 */
package com.tallatix.android.model.json;

import com.tallatix.android.model.json.result.CategoryListData;

public class CategoryNewListBean extends BaseBeen {
    private String categoryid;
    private String page;
    private CategoryListData data;

    @Override
    public String getUrl() {
        return "/ci/category/newList";
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public CategoryListData getData() {
        return data;
    }
}
