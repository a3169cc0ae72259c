/*
 * Asked for the next page; the loader answers through the given RefreshListener.
 */
package com.tallatix.android.view.customControls.pulltorefresh;

public interface LoadMoreHandler {
    void onLoadMore(RefreshListener refreshListener);
}
