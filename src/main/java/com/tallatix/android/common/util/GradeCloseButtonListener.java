/*
 * Close-button listener that dismisses its CustomDialog, logs nothing and ignores the clicked
 * view.
 */
package com.tallatix.android.common.util;

import android.view.View;

final class GradeCloseButtonListener implements View.OnClickListener {
    final com.tallatix.android.view.dialog.CustomDialog dialog;

    GradeCloseButtonListener(com.tallatix.android.view.dialog.CustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
