/*
 * The back key cancels the dialog and is consumed; every other key goes on to the dialog's default
 * handling.
 */
package com.tallatix.android.common.download;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back closes the login prompt the same way as its cancel button.
 */
class DialogKeyListener implements DialogInterface.OnKeyListener {
    final RetrofitProvider owner;

    DialogKeyListener(RetrofitProvider owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // cancel rather than dismiss, so any cancel listener set on the dialog runs.
            dialog.cancel();
            return true;
        }
        return false;
    }
}
