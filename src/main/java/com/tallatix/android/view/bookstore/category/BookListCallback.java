/*
 * Contract between the category loaders and their screens. data is untyped, so each receiver casts
 * it to whatever its loader delivers.
 */
package com.tallatix.android.view.bookstore.category;

/**
 * Receives what the category loaders fetch: the first page (or the filter options), the later
 * pages, and failures with the server's code (-1 for no answer).
 */
public interface BookListCallback {
    void onFirstLoaded(Object data);

    void onMoreLoaded(Object data);

    void onLoadFailed(int kind);
}
