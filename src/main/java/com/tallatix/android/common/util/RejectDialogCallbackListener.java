/*
 * Click listener for a prompt's reject button: it reports false to the callback, then cancels the
 * PromptDialog.
 */
package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.model.CallBackInterface;

final class RejectDialogCallbackListener implements View.OnClickListener {
    final CallBackInterface callBack;
    final com.tallatix.android.view.dialog.PromptDialog dialog;

    RejectDialogCallbackListener(CallBackInterface callBack, com.tallatix.android.view.dialog.PromptDialog dialog) {
        this.callBack = callBack;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The callback runs first, so its handler sees the dialog still open.
        callBack.callBack(false);
        dialog.cancel();
    }
}
