/*
 * Dialog key listener that, for any key event, cancels the dialog and lets the loading activity
 * proceed to the main screen. It returns false, so the event is not consumed.
 */
package com.tallatix.android.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class LoadingKeyListener implements DialogInterface.OnKeyListener {

    final LoadingActivity activity;

    LoadingKeyListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
        arg0.cancel();
        activity.proceedToMain();
        return false;
    }
}
