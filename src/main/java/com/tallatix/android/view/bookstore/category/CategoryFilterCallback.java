/*
 * Reports the result of the filter request from CategoryListLoader.loadCategoryFilter through the
 * loader's BookListCallback. A CategoryFilterBean with data and code 100 goes to onFirstLoaded;
 * anything else goes to onLoadFailed.
 */
package com.tallatix.android.view.bookstore.category;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.CategoryFilterBean;

class CategoryFilterCallback implements CallBackInterface {
    final CategoryListLoader loader;

    CategoryFilterCallback(CategoryListLoader loader) {
        this.loader = loader;
    }

    @Override
    public Object callBack(Object result) {
        // A null result, or one of another type, fails with -1.
        if (result == null || !(result instanceof CategoryFilterBean)) {
            loader.callback.onLoadFailed(-1);
            return null;
        }
        CategoryFilterBean bean = (CategoryFilterBean) result;
        if (bean.getData() == null || bean.getCode() != 100) {
            loader.callback.onLoadFailed(bean.getCode());
            return null;
        }
        loader.callback.onFirstLoaded(bean);
        return null;
    }
}
