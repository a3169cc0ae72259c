package com.tallatix.android.view.account;

/**
 * Copies the given code.
 */
class CreditsCopyCodeRunnable implements Runnable {

    /** Parent JS bridge. */
    final CreditsJsBridge outer;

    /** Copy code. */
    final String arg0;

    /**
     * Constructor.
     * 
     * @param jsbridge
     *            parent JS bridge
     * @param arg0
     *            copy code
     */
    CreditsCopyCodeRunnable(CreditsJsBridge jsbridge, String arg0) {
        outer = jsbridge;
        this.arg0 = arg0;
    }

    /**
     * Copies the code.
     */
    @Override
    public void run() {
        // Runs on the UI thread and passes the page's code unchanged to the listener, together
        // with the WebView.
        CreditsDuiBaActivity.creditsListener.onCopyCode(outer.activity.webView, arg0);
    }
}
