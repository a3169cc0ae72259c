/*
 * On dismissal, calls updateDownloadState(true) only while dismissPending is set. The cancel
 * handlers clear that flag first to skip this call.
 */
package com.tallatix.android.view.listPage;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final BatchDownloadActivity activity;
    DismissListener(BatchDownloadActivity activity) { this.activity = activity; }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.dismissPending) {
            activity.updateDownloadState(true);
        }
    }
}
