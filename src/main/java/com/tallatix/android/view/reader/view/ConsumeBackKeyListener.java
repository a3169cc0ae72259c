/*
 * Returns true for every key event, so the dialog never handles keys itself and the back key
 * cannot dismiss it.
 */
package com.tallatix.android.view.reader.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ConsumeBackKeyListener implements DialogInterface.OnKeyListener {
    final BookDialogManager owner;

    ConsumeBackKeyListener(BookDialogManager manager) {
        this.owner = manager;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        return true;
    }
}
