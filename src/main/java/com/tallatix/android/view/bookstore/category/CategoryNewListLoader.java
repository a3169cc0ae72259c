package com.tallatix.android.view.bookstore.category;

import android.app.Activity;

import com.tallatix.android.network.request.HttpRequest;
import com.tallatix.android.model.json.CategoryNewListBean;

public class CategoryNewListLoader {
    BookListCallback callback;
    private Activity activity;

    public CategoryNewListLoader(BookListCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * Loads page 1 but still passes isLoadMore as true, so the result goes to
     * onCategoryNewListAppended, not the replacing handler.
     */
    public void loadCategoryNewList(String id) {
        loadCategoryNewList(id, 1, true);
    }

    /**
     * The page is sent as a decimal string. isLoadMore picks append or replace in
     * CategoryNewListCallback.
     */
    public void loadCategoryNewList(String id, int page, boolean isLoadMore) {
        CategoryNewListBean categoryNewListBean = new CategoryNewListBean();
        categoryNewListBean.setCategoryid(id);
        categoryNewListBean.setPage(String.valueOf(page));
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.request(new CategoryNewListCallback(this, isLoadMore), categoryNewListBean, activity,
                "", false, false, false, true, true);
    }
}
