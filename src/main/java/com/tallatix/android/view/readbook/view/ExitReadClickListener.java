/*
 * Handles the leave choice of the missing-file prompt: the prompt is cancelled, and then the
 * activity finishes.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

import com.tallatix.android.view.dialog.PromptDialog;

/**
 * The missing-file dialog's "exit reading" closes the reader.
 */
class ExitReadClickListener implements View.OnClickListener {
    final MyBookDialogManager manager;
    final PromptDialog dialog;

    ExitReadClickListener(MyBookDialogManager manager, PromptDialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Cancelling first keeps the dialog from outliving the activity window it belongs to.
        dialog.cancel();
        manager.activity.finish();
    }
}
