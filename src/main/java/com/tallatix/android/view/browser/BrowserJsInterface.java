/*
 * Exposed to pages under the name TaduNative. Its methods are called on the WebView's JavaScript
 * thread rather than the UI thread, so page loads and sharing are wrapped in runnables passed to
 * runOnUiThread. The shorter share overloads fill in defaults and narrow to the seven-argument
 * form.
 */
package com.tallatix.android.view.browser;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.tallatix.android.view.account.LoginActivity;
import com.tallatix.android.view.bookstore.TaduNativeInterface;

/**
 * The page bridge of the browser screens. Work on views is handed to the UI thread.
 */
class BrowserJsInterface extends TaduNativeInterface {
    final BaseBrowserActivity activity;

    BrowserJsInterface(BaseBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    @JavascriptInterface
    public void showLogin() {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    @JavascriptInterface
    public void showNetworkAnomaly() {
        // Going through loadUrl shows the offline page with or without a network, because it is a
        // local page.
        activity.runOnUiThread(new LoadPageRunnable(activity, BaseBrowserActivity.NETWORK_ANOMALY_PAGE));
    }

    @Override
    @JavascriptInterface
    public void doShareBook(String title, String rename, String description, String shareUrl, String imgUrl) {
        // Defaults: awardFlag 0 and fromType -1.
        doShareBook(title, rename, description, shareUrl, imgUrl, 0, -1);
    }

    @Override
    @JavascriptInterface
    public void doShareBook(String title, String rename, String description, String shareUrl, String imgUrl, int awardFlag) {
        // fromType defaults to -1.
        doShareBook(title, rename, description, shareUrl, imgUrl, awardFlag, -1);
    }

    @Override
    @JavascriptInterface
    public void doShareBook(String title, String rename, String description, String shareUrl, String imgUrl,
            int awardFlag, int fromType) {
        // The five texts are packed in parameter order: title, rename, description, shareUrl,
        // imgUrl.
        activity.runOnUiThread(new ShareBookRunnable(activity,
                new String[]{title, rename, description, shareUrl, imgUrl}, awardFlag, fromType));
    }
}
