/*
 * Passes the credits page's share data to the static credits listener when the share view is
 * clicked.
 */
package com.tallatix.android.view.account;

import android.view.View;

/**
 * Share button.
 */
class CreditsShareClickListener implements View.OnClickListener {

    /** Parent activity. */
    final CreditsDuiBaActivity activity;

    /**
     * Constructor.
     * 
     * @param activityFromCustomTabsClient
     *            parent
     */
    CreditsShareClickListener(CreditsDuiBaActivity activityFromCustomTabsClient) {
        activity = activityFromCustomTabsClient;
    }

    @Override
    public void onClick(View v) {
        // The listener is static and may be unset, in which case the click does nothing. The share
        // fields are read at click time, so they carry the activity's latest values.
        if (null != CreditsDuiBaActivity.creditsListener) {
            CreditsDuiBaActivity.creditsListener.onShareClick(activity.webView, activity.shareLink,
                    activity.shareImageUrl, activity.shareTitle, activity.shareDescription);
        }
    }

}
