/*
 * In LoadMoreListViewContainer, emptyResult hides the footer and hasMore allows another load.
 */
package com.tallatix.android.view.customControls.pulltorefresh;

/**
 * Handed to LoadMoreHandler.onLoadMore so the loader can report how the load ended.
 */
public interface RefreshListener {
    void updateLoadMore(boolean emptyResult, boolean hasMore);
}
