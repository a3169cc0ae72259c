/*
 * Closes the prompt, then asks the reader activity to load the current chapter again.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.view.dialog.PromptDialog;

/**
 * Fetches the current chapter again, after a missing file or a failed read.
 */
class NoFileDownloadListener implements View.OnClickListener {
    final BookDialogManager owner;
    final PromptDialog dialog;

    NoFileDownloadListener(BookDialogManager owner, PromptDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.activity.reloadChapter();
    }
}
