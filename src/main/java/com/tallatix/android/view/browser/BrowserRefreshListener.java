/*
 * Connects the pull-to-refresh gesture to the activity's refresh, which reloads the current page
 * or the start page. Cancelling a pull does nothing.
 */
package com.tallatix.android.view.browser;

import com.tallatix.android.view.browser.customControls.PullRefreshListener;

class BrowserRefreshListener implements PullRefreshListener {
    final BaseBrowserActivity activity;

    BrowserRefreshListener(BaseBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullRefresh() {
        activity.refresh();
    }

    @Override
    public void onPullCancel() {
    }
}
