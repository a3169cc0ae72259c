/*
 * Handles the retry choice of the missing-file prompt by closing the prompt and asking the
 * activity to open the book again.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

import com.tallatix.android.view.dialog.PromptDialog;

/**
 * The missing-file dialog's "download now": a local file has no source to fetch it from, so the
 * book is looked for again where it was (a card put back in, a file copied back).
 */
class DownloadNowClickListener implements View.OnClickListener {
    final MyBookDialogManager manager;
    final PromptDialog dialog;

    DownloadNowClickListener(MyBookDialogManager manager, PromptDialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The prompt is closed before openBook runs, so it is no longer over the reopened book.
        dialog.cancel();
        manager.activity.openBook();
    }
}
