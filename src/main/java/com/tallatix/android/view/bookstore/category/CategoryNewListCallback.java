/*
 * Delivers the CategoryNewListBean response from CategoryNewListLoader to that loader's
 * BookListCallback. It uses the same rule as the category list: success needs non-null data and
 * code 100.
 */
package com.tallatix.android.view.bookstore.category;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.CategoryNewListBean;

/**
 * Routes a new-list response to the loader's callback. firstPage picks the replacing or the
 * appending handler.
 */
class CategoryNewListCallback implements CallBackInterface {
    final boolean firstPage;
    final CategoryNewListLoader loader;

    CategoryNewListCallback(CategoryNewListLoader loader, boolean firstPage) {
        this.loader = loader;
        this.firstPage = firstPage;
    }

    @Override
    public Object callBack(Object result) {
        // A null result, or one of another type, fails with -1.
        if (result == null || !(result instanceof CategoryNewListBean)) {
            loader.callback.onLoadFailed(-1);
            return null;
        }
        CategoryNewListBean bean = (CategoryNewListBean) result;
        if (bean.getData() != null && bean.getCode() == 100) {
            if (firstPage) {
                loader.callback.onFirstLoaded(bean);
            } else {
                loader.callback.onMoreLoaded(bean);
            }
            return null;
        }
        // Any other response fails with its own code, so code 100 with null data reports 100.
        loader.callback.onLoadFailed(bean.getCode());
        return null;
    }
}
