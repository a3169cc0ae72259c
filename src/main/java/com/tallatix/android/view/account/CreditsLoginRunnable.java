package com.tallatix.android.view.account;

/**
 * Passes a login request to the credits listener.
 */
class CreditsLoginRunnable implements Runnable {

    /** The parent JS bridge. */
    final CreditsJsBridge outer;

    /**
     * Constructor.
     * 
     * @param jsbridge
     *            parent JS bridge
     */
    CreditsLoginRunnable(CreditsJsBridge jsbridge) {
        outer = jsbridge;
    }

    /**
     * Notifies the listener with the current URL.
     */
    @Override
    public void run() {
        // getUrl is read at run time on the UI thread, where WebView calls must be made.
        CreditsDuiBaActivity.creditsListener.onLoginClick(outer.activity.webView, outer.activity.webView.getUrl());
    }
}
