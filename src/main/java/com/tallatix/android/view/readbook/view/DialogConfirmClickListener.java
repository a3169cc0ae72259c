/*
 * Confirm action for a prompt dialog: a click asks the manager to clear the book bonus cache for
 * its current titleText, then cancels the dialog.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

import com.tallatix.android.view.dialog.PromptDialog;

class DialogConfirmClickListener implements android.view.View.OnClickListener {
    final MyBookDialogManager manager;
    final PromptDialog dialog;

    DialogConfirmClickListener(MyBookDialogManager manager,
                               PromptDialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        manager.clearBookBonusCacheOnThread(manager.titleText);
        dialog.cancel();
    }
}
