/*
 * Unlike ReaderMenuCancelListener, this click only cancels the prompt and makes no call on the
 * owner or its activity.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.view.dialog.PromptDialog;

/**
 * Cancels the dialog; the reader stays open.
 */
class ReaderMenuCloseListener implements View.OnClickListener {
    final BookDialogManager owner;
    final PromptDialog dialog;

    ReaderMenuCloseListener(BookDialogManager manager, PromptDialog loadingDialog) {
        this.owner = manager;
        this.dialog = loadingDialog;
    }

    @Override
    public void onClick(View closeView) {
        dialog.cancel();
    }
}
