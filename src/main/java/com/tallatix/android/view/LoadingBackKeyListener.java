/*
 * Dialog key listener that, on any key event, cancels the dialog and exits the app through
 * AppUiHelper. It returns false, leaving the event unconsumed.
 */
package com.tallatix.android.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tallatix.android.common.util.AppUiHelper;

class LoadingBackKeyListener implements DialogInterface.OnKeyListener {

    final LoadingActivity activity;

    LoadingBackKeyListener(final LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        dialog.cancel();
        AppUiHelper.exitApp(activity);
        return false;
    }
}
