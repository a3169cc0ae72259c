package com.tallatix.android.view.bookstore.category;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.CategoryListBean;

/**
 * Routes a list response to the loader's callback. append picks the appending or the replacing
 * handler.
 */
class CategoryListCallback implements CallBackInterface {
    final CategoryListLoader loader;
    final boolean append;

    CategoryListCallback(CategoryListLoader loader, boolean append) {
        this.loader = loader;
        this.append = append;
    }

    @Override
    public Object callBack(Object result) {
        // A missing or wrong-typed result is reported as code -1.
        if (result == null || !(result instanceof CategoryListBean)) {
            loader.callback.onLoadFailed(-1);
            return null;
        }
        CategoryListBean bean = (CategoryListBean) result;
        // Success needs both non-null data and code 100. Any other code is passed on unchanged.
        if (bean.getData() != null && bean.getCode() == 100) {
            if (append) {
                loader.callback.onCategoryListAppended(bean);
            } else {
                loader.callback.onCategoryListLoaded(bean);
            }
            return null;
        }
        loader.callback.onLoadFailed(bean.getCode());
        return null;
    }
}
