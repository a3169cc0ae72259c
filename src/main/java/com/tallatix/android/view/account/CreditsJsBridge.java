package com.tallatix.android.view.account;

import android.webkit.JavascriptInterface;

/**
 * Javascript JS bridge.
 */
class CreditsJsBridge implements CreditsDuiBaActivity.WebviewJs {

    /** The parent activity. */
    final CreditsDuiBaActivity activity;

    /**
     * Constructor.
     * 
     * @param activity
     *            parent activity
     */
    CreditsJsBridge(CreditsDuiBaActivity activity) {
        this.activity = activity;
    }

    /**
     * Posts a new login runnable.
     */
    @Override
    @JavascriptInterface
    public void login() {
        // JavaScript calls arrive off the main thread, so the work is posted to the WebView to run
        // on the UI thread. Nothing happens when no listener is set.
        if (CreditsDuiBaActivity.creditsListener != null) {
            activity.webView.post(new CreditsLoginRunnable(this));
        }
    }

    /**
     * Posts a new copy code runnable.
     * 
     * @param arg0
     *            copy code
     */
    @Override
    @JavascriptInterface
    public void copyCode(final String arg0) {
        if (CreditsDuiBaActivity.creditsListener != null) {
            activity.webView.post(new CreditsCopyCodeRunnable(this, arg0));
        }
    }

    /**
     * Posts a new local refresh runnable.
     * 
     * @param arg0
     *            refresh string
     */
    @Override
    @JavascriptInterface
    public void localRefresh(final String arg0) {
        if (CreditsDuiBaActivity.creditsListener != null) {
            activity.webView.post(new CreditsLocalRefreshRunnable(this, arg0));
        }
    }
}
