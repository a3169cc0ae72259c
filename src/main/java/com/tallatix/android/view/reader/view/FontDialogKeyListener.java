/*
 * Back is always consumed, but the dialog closes only on key up, so the platform's default back
 * handling never runs and each press closes it once; other keys return false and keep their
 * default behaviour.
 */
package com.tallatix.android.view.reader.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key closes the font list.
 */
class FontDialogKeyListener implements DialogInterface.OnKeyListener {
    final BookDialogManager owner;
    final Dialog dialog;

    FontDialogKeyListener(BookDialogManager owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
        }
        return true;
    }
}
