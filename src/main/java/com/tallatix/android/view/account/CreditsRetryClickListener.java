package com.tallatix.android.view.account;

import android.view.View;

/**
 * Retry button.
 */
class CreditsRetryClickListener implements View.OnClickListener {

    /** Parent activity. */
    final CreditsDuiBaActivity activity;

    /**
     * Constructor.
     * 
     * @param activityParent
     *            activity
     */
    CreditsRetryClickListener(CreditsDuiBaActivity activityParent) {
        activity = activityParent;
    }

    /**
     * Starts the retry.
     * 
     * @param arg0
     *            unused
     */

    @Override
    public void onClick(View arg0) {
        // Retry logic lives in the activity; this listener only forwards the click.
        activity.retry();
    }
}
