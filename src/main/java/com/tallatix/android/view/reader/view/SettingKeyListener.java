/*
 * Makes back on the settings dialog act like a tap on its close button by running
 * ReaderResumeClickListener.
 */
package com.tallatix.android.view.reader.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the settings panel closes it like its close button.
 */
class SettingKeyListener implements DialogInterface.OnKeyListener {
    final BookDialogManager owner;

    SettingKeyListener(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Acts on key up only, yet returns true for down and up alike, so the dialog's own back
        // handling never runs.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            new ReaderResumeClickListener(owner).onClick(null);
        }
        return true;
    }
}
