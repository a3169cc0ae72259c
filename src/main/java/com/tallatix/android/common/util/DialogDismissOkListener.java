/*
 * Dismisses the CustomDialog captured at construction when the bound view is clicked, with no
 * other side effects.
 */
package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.view.dialog.CustomDialog;

final class DialogDismissOkListener implements View.OnClickListener {
    final CustomDialog dialog;

    DialogDismissOkListener(CustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
