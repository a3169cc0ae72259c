package com.tallatix.android.view.bookstore.category;

import android.app.Activity;

import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.model.json.CategoryNewListBean;

public class CategoryNewListLoader {
    BookListCallback callback;
    private Activity activity;

    public CategoryNewListLoader(BookListCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * Loads page 1 as the first page, so the result goes to onFirstLoaded and replaces the
     * shown list.
     */
    public void loadCategoryNewList(String id) {
        loadCategoryNewList(id, 1, true);
    }

    /**
     * The page is sent as a decimal string. isFirstPage picks replace or append in
     * CategoryNewListCallback.
     */
    public void loadCategoryNewList(String id, int page, boolean isFirstPage) {
        CategoryNewListBean categoryNewListBean = new CategoryNewListBean();
        categoryNewListBean.setCategoryid(id);
        categoryNewListBean.setPage(String.valueOf(page));
        UserTaskManager httpRequest = new UserTaskManager();
        httpRequest.submitBean(new CategoryNewListCallback(this, isFirstPage), categoryNewListBean, activity,
                "", false, false, false, true, true);
    }
}
