/*
 * Closes the charge dialog captured at construction when clicked, with no event tracking and no
 * navigation.
 */
package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.view.dialog.ViewDialog;

final class ChargeDialogDismissListener implements View.OnClickListener {
    final ViewDialog chargeDialog;

    ChargeDialogDismissListener(ViewDialog chargeDialog) {
        this.chargeDialog = chargeDialog;
    }

    @Override
    public void onClick(View view) {
        chargeDialog.dismiss();
    }
}
