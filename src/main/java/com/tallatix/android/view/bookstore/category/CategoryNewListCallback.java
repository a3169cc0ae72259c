package com.tallatix.android.view.bookstore.category;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.CategoryNewListBean;

/**
 * Routes a new-list response to the loader's callback. append picks the appending or the replacing
 * handler.
 */
class CategoryNewListCallback implements CallBackInterface {
    final boolean append;
    final CategoryNewListLoader loader;

    CategoryNewListCallback(CategoryNewListLoader loader, boolean append) {
        this.loader = loader;
        this.append = append;
    }

    @Override
    public Object callBack(Object result) {
        // A missing or wrong-typed result is reported as code -1.
        if (result == null || !(result instanceof CategoryNewListBean)) {
            loader.callback.onLoadFailed(-1);
            return null;
        }
        CategoryNewListBean bean = (CategoryNewListBean) result;
        // Success needs non-null data and code 100. Any other code goes to onLoadFailed unchanged.
        if (bean.getData() != null && bean.getCode() == 100) {
            if (append) {
                loader.callback.onCategoryNewListAppended(bean);
            } else {
                loader.callback.onCategoryNewListLoaded(bean);
            }
            return null;
        }
        loader.callback.onLoadFailed(bean.getCode());
        return null;
    }
}
