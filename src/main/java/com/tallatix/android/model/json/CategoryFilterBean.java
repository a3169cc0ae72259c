/*
 * Request bean for the category filter endpoint: categoryid goes out, and data returns a
 * CategoryFilterData that is null until filled.
 */
package com.tallatix.android.model.json;

import com.tallatix.android.model.json.result.CategoryFilterData;

public class CategoryFilterBean extends BaseBeen {
    private String categoryid;
    private CategoryFilterData data;

    @Override
    public String getUrl() {
        return "/ci/category/filter";
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public CategoryFilterData getData() {
        return data;
    }
}
