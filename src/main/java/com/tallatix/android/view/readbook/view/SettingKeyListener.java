/*
 * Catches the back key on the settings dialog and routes it to the manager's dismissSettingDialog.
 */
package com.tallatix.android.view.readbook.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key closes the settings dialog.
 */
class SettingKeyListener implements DialogInterface.OnKeyListener {
    final MyBookDialogManager manager;

    SettingKeyListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // Other keys return false, so the dialog handles them normally.
            return false;
        }
        // Both the down and the up of back are consumed, but closing happens only on up, so one
        // press closes the dialog once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            manager.dismissSettingDialog();
        }
        return true;
    }
}
