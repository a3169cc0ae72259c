package com.tallatix.android.view.bookstore;

import com.tallatix.android.view.browser.customControls.PullRefreshListener;

 class PullRefreshAdapter implements PullRefreshListener {
    final BookStoreBrowserFragment holder;

    PullRefreshAdapter(BookStoreBrowserFragment fragment) {
       this.holder = fragment;
    }

    @Override
    public void onPullRefresh() {
       this.holder.activity.getBookstoreFragment().getProgressBar().setVisibility(4);
       this.holder.refreshPage();
    }

    @Override
    public void onPullCancel() {
    }
}
