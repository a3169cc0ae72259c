/*
 * Click listener that cancels the CustomDialog it was built with and ignores the clicked view.
 */
package com.tallatix.android.common.util;

import android.view.View;

final class CancelDialogListener implements View.OnClickListener {
    final com.tallatix.android.view.dialog.CustomDialog dialog;

    CancelDialogListener(com.tallatix.android.view.dialog.CustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
