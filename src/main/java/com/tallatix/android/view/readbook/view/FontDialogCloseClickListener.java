/*
 * Closes whichever dialog it was built with, which lets one class serve several dialogs.
 */
package com.tallatix.android.view.readbook.view;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog it was given (the font list, the red paper).
 */
class FontDialogCloseClickListener implements View.OnClickListener {
    final MyBookDialogManager manager;
    final Dialog dialog;

    FontDialogCloseClickListener(MyBookDialogManager manager, Dialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing fires the dialog's dismiss listener; for the font list, that listener is
        // where a picked font is saved and applied.
        dialog.dismiss();
    }
}
