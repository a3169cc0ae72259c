package com.tallatix.android.view.account;

/**
 * Passes a login request with the current page URL to the credits listener.
 */
class CreditsPageInitRunnable implements Runnable {

    /** The parent activity. */
    final CreditsDuiBaActivity activity;

    /**
     * Constructor.
     * 
     * @param activity
     *            parent activity
     */
    CreditsPageInitRunnable(CreditsDuiBaActivity activity) {
        this.activity = activity;
    }

    /**
     * Notifies the listener.
     */
    @Override
    public void run() {
        // The static listener is read without a null check, so post this only while a listener is
        // set.
        CreditsDuiBaActivity.creditsListener.onLoginClick(activity.webView, activity.webView.getUrl());
    }
}
