/*
 * Lets the user leave the reader with the back key while a prompt dialog is showing, but only when
 * the owner's canReadChapter flag is set.
 */
package com.tallatix.android.view.reader.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tallatix.android.view.dialog.PromptDialog;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final BookDialogManager owner;
    final PromptDialog dialog;

    BackKeyListener(BookDialogManager owner, PromptDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Acts only on key release, so the key-down event of the same press passes through;
        // returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && owner.canReadChapter) {
            dialog.cancel();
            owner.activity.exitReader();
            return true;
        }
        return false;
    }
}
