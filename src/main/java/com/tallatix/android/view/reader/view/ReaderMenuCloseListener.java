package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.view.dialog.LoadingDialog2;

/**
 * Cancels the dialog; the reader stays open.
 */
class ReaderMenuCloseListener implements View.OnClickListener {
    final BookDialogManager owner;
    final LoadingDialog2 dialog;

    ReaderMenuCloseListener(BookDialogManager manager, LoadingDialog2 loadingDialog) {
        this.owner = manager;
        this.dialog = loadingDialog;
    }

    @Override
    public void onClick(View closeView) {
        dialog.cancel();
    }
}
