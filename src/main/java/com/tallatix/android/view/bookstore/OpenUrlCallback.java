/*
 * Once login or registration reports a result, opens the stored URL in a browser page titled 书城.
 * The result value is not inspected.
 */
package com.tallatix.android.view.bookstore;

import com.tallatix.android.common.task.ResultCallback;

 class OpenUrlCallback implements ResultCallback {
    final String url;
    final BookStoreBrowserFragment fragment;

    OpenUrlCallback(BookStoreBrowserFragment fragment, String url) {
       this.fragment = fragment;
       this.url = url;
    }

    @Override
    public void onResult(Object result) {
       this.fragment.activity.openBrowserPage(this.url, "书城");
    }
}
