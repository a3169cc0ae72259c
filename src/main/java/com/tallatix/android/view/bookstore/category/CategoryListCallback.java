/*
 * Delivers the CategoryListBean response from CategoryListLoader.loadCategoryList to the
 * BookListCallback the loader was built with. Every path returns null.
 */
package com.tallatix.android.view.bookstore.category;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.CategoryListBean;

/**
 * Routes a list response to the loader's callback. firstPage picks the replacing or the appending
 * handler.
 */
class CategoryListCallback implements CallBackInterface {
    final CategoryListLoader loader;
    final boolean firstPage;

    CategoryListCallback(CategoryListLoader loader, boolean firstPage) {
        this.loader = loader;
        this.firstPage = firstPage;
    }

    @Override
    public Object callBack(Object result) {
        // A null result, or one that is not a CategoryListBean, fails with -1 because there is no
        // server code to pass on.
        if (result == null || !(result instanceof CategoryListBean)) {
            loader.callback.onLoadFailed(-1);
            return null;
        }
        CategoryListBean bean = (CategoryListBean) result;
        if (bean.getData() != null && bean.getCode() == 100) {
            if (firstPage) {
                loader.callback.onFirstLoaded(bean);
            } else {
                loader.callback.onMoreLoaded(bean);
            }
            return null;
        }
        // The server code is passed on as it is, so a body with code 100 but null data fails with
        // 100.
        loader.callback.onLoadFailed(bean.getCode());
        return null;
    }
}
