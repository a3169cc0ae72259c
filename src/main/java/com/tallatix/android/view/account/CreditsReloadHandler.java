package com.tallatix.android.view.account;

import android.os.Handler;
import android.os.Message;

/**
 * Loads the page URL into the WebView.
 */
class CreditsReloadHandler extends Handler {

    /** Parent activity. */
    final CreditsDuiBaActivity activity;

    /**
     * Constructor.
     * 
     * @param activity
     *            activity to reload
     */
    CreditsReloadHandler(CreditsDuiBaActivity activity) {
        this.activity = activity;
    }

    /**
     * Loads the URL.
     * 
     * @param msg
     *            ignored message
     */
    @Override
    public void handleMessage(Message msg) {
        // Message content is ignored. Any message reloads pageUrl as it stands when handled, not
        // when sent.
        activity.webView.loadUrl(activity.pageUrl);
    }
}
