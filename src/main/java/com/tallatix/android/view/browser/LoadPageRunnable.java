/*
 * Defers a load into the activity's loadUrl, so the connection check and the local-page rules
 * apply as for any other load.
 */
package com.tallatix.android.view.browser;

class LoadPageRunnable implements Runnable {
    final BaseBrowserActivity activity;
    final String url;

    LoadPageRunnable(BaseBrowserActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        activity.loadUrl(url);
    }
}
