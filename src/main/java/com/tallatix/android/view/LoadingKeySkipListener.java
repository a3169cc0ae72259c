/*
 * Dialog key listener that reacts only to the back key, cancelling the dialog and calling
 * startNextActivityOnce. Other keys are left alone, and false is returned in every case.
 */
package com.tallatix.android.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 监听返回键，尝试跳过
 *
 */
class LoadingKeySkipListener implements DialogInterface.OnKeyListener {
    final LoadingActivity activity;

    LoadingKeySkipListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
        if (arg1 == KeyEvent.KEYCODE_BACK) {
            arg0.cancel();
            activity.startNextActivityOnce();
        }
        return false;
    }
}
