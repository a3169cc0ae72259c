/*
 * Defers a call to the fragment's loadStorePage(true) until the runnable is run, for example on
 * the UI thread.
 */
package com.tallatix.android.view.bookstore;

class ReloadRunnable implements Runnable {
    final BookStoreBrowserFragment fragment;

    ReloadRunnable(BookStoreBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadStorePage(true);
    }
}
