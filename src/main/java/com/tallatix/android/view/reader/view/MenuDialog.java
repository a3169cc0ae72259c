/*
 * Catches the menu and back keys on release and has the owner dismiss every popup with true, in
 * place of the default dialog handling; other keys go to the platform.
 */
package com.tallatix.android.view.reader.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

/**
 * The reader menu; the menu and back keys close it with everything it opened.
 */
class MenuDialog extends Dialog {
    final BookDialogManager owner;

    MenuDialog(BookDialogManager owner, Context context, int theme) {
        super(context, theme);
        this.owner = owner;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
            owner.dismissAllPopups(true);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
