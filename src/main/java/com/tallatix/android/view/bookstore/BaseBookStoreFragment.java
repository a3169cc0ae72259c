/*
 * Abstract fragment for one store tab; BookStoreTabs calls refreshIfNeeded when the tab is shown
 * or selected and cancelPendingReload when it is left.
 */
package com.tallatix.android.view.bookstore;

import android.support.v4.app.Fragment;

/**
 * A tab page of the store.
 */
public abstract class BaseBookStoreFragment extends Fragment {
    public abstract void ensureWebView();

    /**
     * Loads the page if it still shows the placeholder.
     */
    public abstract void refreshIfNeeded();

    public abstract void cancelPendingReload();

    public abstract void onMenuRefresh();

    public abstract void scrollToTop();
}
