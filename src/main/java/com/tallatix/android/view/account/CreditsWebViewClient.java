package com.tallatix.android.view.account;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView Client
 */
class CreditsWebViewClient extends WebViewClient {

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
    CreditsWebViewClient(CreditsDuiBaActivity activity) {
        this.activity = activity;
    }

    /**
     * Should override url loading.
     * 
     * @return true to consume the URL, false to let the WebView consume
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // All URL decisions live in the activity's handleUrlLoading. This class only forwards the
        // call and its result.
        return activity.handleUrlLoading(view, url);
    }

}
