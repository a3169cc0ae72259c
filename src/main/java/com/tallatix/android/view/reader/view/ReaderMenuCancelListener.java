/*
 * Cancels the prompt and then always leaves the reader, unlike DialogDismissListener, which exits
 * only when the owner's canReadChapter flag is set.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.view.dialog.PromptDialog;

class ReaderMenuCancelListener implements View.OnClickListener {
    final BookDialogManager owner;
    final PromptDialog dialog;

    ReaderMenuCancelListener(BookDialogManager manager, PromptDialog loadingDialog) {
        this.owner = manager;
        this.dialog = loadingDialog;
    }

    @Override
    public void onClick(View cancelView) {
        dialog.cancel();
        owner.activity.exitReader();
    }
}
