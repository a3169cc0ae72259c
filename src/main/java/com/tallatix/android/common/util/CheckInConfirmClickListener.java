/*
 * Confirm button of a check-in dialog: it calls confirm on the CheckInListener and then dismisses
 * the dialog, so the listener acts before the dialog is closed.
 */
package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.view.dialog.ViewDialog;
import com.tallatix.android.view.account.CheckInActivity;

final class CheckInConfirmClickListener implements View.OnClickListener {
    final CheckInActivity.CheckInListener checkIn;
    final ViewDialog dialog;

    CheckInConfirmClickListener(CheckInActivity.CheckInListener checkIn, ViewDialog dialog) {
        this.checkIn =checkIn;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        checkIn.confirm();
        dialog.dismiss();
    }
}
