/*
 * Forwards each page title the WebView reports to CreditsDuiBaActivity.onReceivedTitle, passing
 * the WebView and the title, so the activity decides what to do with them.
 */
package com.tallatix.android.view.account;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome Client
 */
class CreditsChromeClient extends WebChromeClient {

    /**
     * Parent activity.
     */
    final CreditsDuiBaActivity activity;

    /**
     * Constructor
     * 
     * @param activity
     *            parent activity
     */
    CreditsChromeClient(CreditsDuiBaActivity activity) {
        this.activity = activity;
    }

    /**
     * Reports title.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        activity.onReceivedTitle(view, title);
    }
}
