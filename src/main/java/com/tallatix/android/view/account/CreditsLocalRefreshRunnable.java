package com.tallatix.android.view.account;

/**
 * Runs a local refresh.
 */
class CreditsLocalRefreshRunnable implements Runnable {

    /** Parent JS bridge. */
    final CreditsJsBridge outer;

    /** The refresh string. */
    final String arg0;

    /**
     * Constructor.
     * 
     * @param jsbridge
     *            parent JS bridge
     * @param s
     *            refresh string
     */
    CreditsLocalRefreshRunnable(CreditsJsBridge jsbridge, String s) {
        outer = jsbridge;
        arg0 = s;
    }

    /**
     * Local refresh.
     */
    @Override
    public void run() {
        // Runs on the UI thread and passes the page's refresh string unchanged to the listener,
        // together with the WebView.
        CreditsDuiBaActivity.creditsListener.onLocalRefresh(outer.activity.webView, arg0);
    }
}
