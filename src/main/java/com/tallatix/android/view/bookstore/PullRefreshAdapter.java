/*
 * Connects the TDWebView's pull gesture to BookStoreBrowserFragment.refreshPage, hiding the
 * activity's progress bar first. A logged-in refresh then reloads with progressShown false, so the
 * bar stays hidden. Cancelling a pull does nothing.
 */
package com.tallatix.android.view.bookstore;

import android.view.View;

import com.tallatix.android.view.browser.customControls.PullRefreshListener;

 class PullRefreshAdapter implements PullRefreshListener {
    final BookStoreBrowserFragment holder;

    PullRefreshAdapter(BookStoreBrowserFragment fragment) {
       this.holder = fragment;
    }

    @Override
    public void onPullRefresh() {
       this.holder.activity.getBookstoreFragment().getProgressBar().setVisibility(View.INVISIBLE);
       this.holder.refreshPage();
    }

    @Override
    public void onPullCancel() {
    }
}
