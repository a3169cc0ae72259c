/*
 * Cancels the given dialog on click, which also runs any cancel listener attached to that dialog.
 */
package com.tallatix.android.view.reader.view;

import android.app.Dialog;
import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
    final BookDialogManager owner;
    final Dialog dialog;

    DialogCancelClickListener(BookDialogManager manager, Dialog dialog) {
        this.owner = manager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View cancelView) {
        dialog.cancel();
    }
}
