/*
 * Reject handler for a ViewDialog: it passes false to the callback and then cancels the dialog.
 */
package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.model.CallBackInterface;

final class RejectPopupCallbackListener implements View.OnClickListener {
    final CallBackInterface callBack;
    final com.tallatix.android.view.dialog.ViewDialog dialog;

    RejectPopupCallbackListener(CallBackInterface callBack, com.tallatix.android.view.dialog.ViewDialog dialog) {
        this.callBack = callBack;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Called before cancel, so the dialog is still showing while the callback runs.
        callBack.callBack(false);
        dialog.cancel();
    }
}
