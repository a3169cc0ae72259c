/*
 * Cancel button of a check-in dialog: it tells the CheckInListener to cancel and then dismisses
 * the dialog, so the listener is notified before the dialog goes away.
 */
package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.view.dialog.ViewDialog;
import com.tallatix.android.view.account.CheckInActivity;

final class CheckInCancelClickListener implements View.OnClickListener {
    final CheckInActivity.CheckInListener checkIn;
    final ViewDialog dialog;

    CheckInCancelClickListener(CheckInActivity.CheckInListener checkIn, ViewDialog dialog) {
        this.checkIn =checkIn;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        checkIn.cancel();
        dialog.dismiss();
    }
}
