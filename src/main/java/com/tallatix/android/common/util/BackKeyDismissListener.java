/*
 * Key listener that cancels its dialog when the back key arrives and leaves every other key
 * unhandled.
 */
package com.tallatix.android.common.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyDismissListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the back key is consumed here; every other key falls through to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The event action is not checked, so cancel runs for both the key-down and the key-up
            // event.
            dialog.cancel();
            return true;
        }
        return false;
    }
}
