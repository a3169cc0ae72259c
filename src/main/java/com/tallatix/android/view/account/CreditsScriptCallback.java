package com.tallatix.android.view.account;

import android.webkit.ValueCallback;

/**
 * Handles script results.
 */
class CreditsScriptCallback implements ValueCallback {

    /** The parent activity. */
    final CreditsDuiBaActivity activity;

    /**
     * Constructor.
     * 
     * @param activity
     *            parent
     */
    CreditsScriptCallback(CreditsDuiBaActivity activity) {
        this.activity = activity;
    }

    /**
     * Receives and handles the value.
     * 
     * @param value
     *            value to handle
     */
    @Override
    public void onReceiveValue(Object value) {
        // Results are cast to String before handling, so a non-String value would throw
        // ClassCastException.
        handleResult((String) value);
    }

    /**
     * No action.
     * 
     * @param result
     *            ignored
     */
    public void handleResult(String result) {
    }

}
