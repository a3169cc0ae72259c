/*
 * Cancels the prompt on click and leaves the reader only when the owner's canReadChapter flag is
 * true; otherwise the prompt closes and the reader stays open.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.view.dialog.PromptDialog;

class DialogDismissListener implements View.OnClickListener {
    final BookDialogManager owner;
    final PromptDialog dialog;

    DialogDismissListener(BookDialogManager manager, PromptDialog loadingDialog) {
        this.owner = manager;
        this.dialog = loadingDialog;
    }

    @Override
    public void onClick(View dismissView) {
        dialog.cancel();
        if (owner.canReadChapter) {
            owner.activity.exitReader();
        }
    }
}
