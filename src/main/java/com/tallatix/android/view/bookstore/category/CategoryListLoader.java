package com.tallatix.android.view.bookstore.category;

import android.app.Activity;

import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.model.json.CategoryFilterBean;
import com.tallatix.android.model.json.CategoryListBean;
import com.tallatix.android.model.json.CategoryListParams;

/**
 * 分类书籍列表加载器
 */
public class CategoryListLoader {
    private Activity activity;
    BookListCallback callback;

    public CategoryListLoader(BookListCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * Builds the list request from the filter params and sends the page as a decimal string, so
     * page 3 becomes "3". isFirstPage decides whether the result replaces or is appended to the
     * shown list.
     */
    public void loadCategoryList(CategoryListParams params, int page, boolean isFirstPage) {
        CategoryListBean categoryListBean = new CategoryListBean();
        categoryListBean.setCategoryid(params.id);
        categoryListBean.setThirdcategory(params.thirdcategory);
        categoryListBean.setActivitytype(params.activitytype);
        categoryListBean.setBookstatus(params.bookstatus);
        categoryListBean.setSorttype(params.sorttype);
        categoryListBean.setPage(String.valueOf(page));
        UserTaskManager httpRequest = new UserTaskManager();
        httpRequest.submitBean(new CategoryListCallback(this, isFirstPage), categoryListBean, activity,
                "", false, false, false, true, true);
    }

    /**
     * Shortcut with all four filter values set to "0". It always passes isFirstPage as true, so
     * results reach onFirstLoaded.
     */
    public void loadCategoryList(String id, int page) {
        loadCategoryList(new CategoryListParams(id, "0", "0", "0", "0"),
                page, true);
    }

    /**
     * Filter options come back through CategoryFilterCallback to the same BookListCallback.
     */
    public void loadCategoryFilter(String id) {
        CategoryFilterBean filterBean = new CategoryFilterBean();
        filterBean.setCategoryid(id);
        UserTaskManager httpRequest = new UserTaskManager();
        httpRequest.submitBean(new CategoryFilterCallback(this), filterBean, activity,
                "", false, false, false, true, true);
    }
}
