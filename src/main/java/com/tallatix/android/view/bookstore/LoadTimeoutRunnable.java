/*
 * Runs on the UI thread to end a store tab's pull-to-refresh and hide the store's progress bar,
 * touching each view only while the fragment still holds it.
 */
package com.tallatix.android.view.bookstore;

import android.view.View;

/**
 * Ends the refresh indicators once a load has run for the timeout; the page itself keeps loading.
 */
class LoadTimeoutRunnable implements Runnable {
    final BookStoreBrowserFragment fragment;

    LoadTimeoutRunnable(BookStoreBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.webView != null) {
            fragment.webView.onRefreshComplete();
        }
        if (fragment.activity != null) {
            fragment.activity.getBookstoreFragment().getProgressBar().setVisibility(View.INVISIBLE);
        }
    }
}
