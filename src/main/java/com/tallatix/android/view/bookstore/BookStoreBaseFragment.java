/*
 * A plain abstract class, not a fragment: callers show and hide the page and ask for its title.
 */
package com.tallatix.android.view.bookstore;

/**
 * A page of the main screen's root pager (the shelf, the store).
 */
public abstract class BookStoreBaseFragment {
    public abstract void onPageShow();

    public abstract void onPageHide();

    public abstract String getTitle();
}
