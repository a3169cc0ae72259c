/*
 * Cancel handler for the loading dialog. It updates the download state with true and clears
 * dismissPending before cancelling the dialog, so DismissListener does not repeat the update.
 */
package com.tallatix.android.view.listPage;

import android.view.View;

class CancelDownloadClickListener implements View.OnClickListener {
    final BatchDownloadActivity activity;
    CancelDownloadClickListener(BatchDownloadActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        activity.updateDownloadState(true);
        activity.dismissPending = false;
        activity.loadingDialog.cancel();
    }
}
