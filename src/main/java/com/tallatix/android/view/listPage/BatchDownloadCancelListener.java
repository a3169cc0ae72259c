/*
 * Click listener that cancels the dialog held by the given batch download activity when tapped.
 */
package com.tallatix.android.view.listPage;

import android.view.View;

class BatchDownloadCancelListener implements View.OnClickListener {

    final BatchDownloadActivity activity;

    BatchDownloadCancelListener(BatchDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.cancel();
    }

}
