/*
 * Click listener for a prompt's confirm button: it reports true to the callback and then cancels
 * the PromptDialog.
 */
package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.model.CallBackInterface;

final class ConfirmDialogCallbackListener implements View.OnClickListener {
    final CallBackInterface callBack;
    final com.tallatix.android.view.dialog.PromptDialog dialog;

    ConfirmDialogCallbackListener(CallBackInterface callBack, com.tallatix.android.view.dialog.PromptDialog dialog) {
        this.callBack = callBack;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The callback runs first, so it sees the dialog still open.
        callBack.callBack(true);
        dialog.cancel();
    }
}
