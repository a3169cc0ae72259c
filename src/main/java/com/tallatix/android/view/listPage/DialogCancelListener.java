/*
 * When the dialog is cancelled, finishes the activity that owns the LoadChaptersTask, reaching it
 * through the task's activity field.
 */
package com.tallatix.android.view.listPage;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final BatchDownloadActivity.LoadChaptersTask owner;
    DialogCancelListener(BatchDownloadActivity.LoadChaptersTask task) { this.owner = task; }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.activity.finish();
    }
}
