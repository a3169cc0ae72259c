package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.view.dialog.LoadingDialog2;

/**
 * Cancels the dialog and always exits the reader.
 */
class ReaderMenuCancelListener implements View.OnClickListener {
    final BookDialogManager owner;
    final LoadingDialog2 dialog;

    ReaderMenuCancelListener(BookDialogManager manager, LoadingDialog2 loadingDialog) {
        this.owner = manager;
        this.dialog = loadingDialog;
    }

    @Override
    public void onClick(View cancelView) {
        dialog.cancel();
        owner.activity.exitReader();
    }
}
