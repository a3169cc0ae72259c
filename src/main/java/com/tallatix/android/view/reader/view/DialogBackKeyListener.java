/*
 * Lets only the back key act on the dialog: it cancels the dialog and also leaves the reader when
 * the owner's canReadChapter flag is set.
 */
package com.tallatix.android.view.reader.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    final BookDialogManager owner;

    DialogBackKeyListener(BookDialogManager manager) {
        this.owner = manager;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK; returning false passes every other key on to the dialog's
        // default handling.
        if (keyCode != 4) {
            return false;
        }
        dialogInterface.cancel();
        if (owner.canReadChapter) {
            owner.activity.exitReader();
        }
        return true;
    }
}
