/*
 * Holds a fragment and a URL until run, then passes the URL unchanged to the fragment's loadUrl.
 */
package com.tallatix.android.view.bookstore;

/**
 * Loads a page into a store tab, on the UI thread.
 */
class LoadUrlRunnable implements Runnable {
    final BookStoreBrowserFragment fragment;
    final String url;

    LoadUrlRunnable(BookStoreBrowserFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void run() {
        fragment.loadUrl(url);
    }
}
