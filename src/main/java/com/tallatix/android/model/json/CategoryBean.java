/*
 * Request bean for the readLike category endpoint: readLike is the write-only parameter, and data
 * holds a CategoryListData reply that is null until filled.
 */
package com.tallatix.android.model.json;

import com.tallatix.android.model.json.result.CategoryListData;

public class CategoryBean extends BaseBeen {
    private String readLike;
    private CategoryListData data;

    @Override
    public String getUrl() {
        return "/ci/category/readLike";
    }

    public void setReadLike(String readLike) {
        this.readLike = readLike;
    }

    public CategoryListData getData() {
        return data;
    }
}
