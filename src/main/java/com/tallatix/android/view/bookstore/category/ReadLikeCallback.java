/*
 * Handles the response to ReadLikeLoader.loadReadLike. It frees the loader for the next request
 * and sends a CategoryBean with data and code 100 to onReadLikeLoaded. Anything else goes to
 * onLoadFailed. If the request asked for it, both paths then play the progress animation.
 */
package com.tallatix.android.view.bookstore.category;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.CategoryBean;

class ReadLikeCallback implements CallBackInterface {
    final boolean showProgress;
    final ReadLikeLoader loader;

    ReadLikeCallback(ReadLikeLoader loader, boolean showProgress) {
        this.loader = loader;
        this.showProgress = showProgress;
    }

    @Override
    public Object callBack(Object result) {
        // This is cleared first so that the next loadReadLike call is accepted, whatever the
        // outcome.
        loader.loading = false;
        if (result == null || !(result instanceof CategoryBean)) {
            loader.view.onLoadFailed(-1);
            if (showProgress) {
                loader.startProgressAnimation();
            }
        } else {
            CategoryBean bean = (CategoryBean) result;
            if (bean.getData() != null && bean.getCode() == 100) {
                loader.view.onReadLikeLoaded(bean);
            } else {
                loader.view.onLoadFailed(bean.getCode());
            }
            if (showProgress) {
                loader.startProgressAnimation();
            }
        }
        return null;
    }
}
