/*
 * Dismisses the CustomDialog passed to its constructor whenever the bound view is clicked, and
 * does nothing else.
 */
package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.view.dialog.CustomDialog;

final class DialogCloseClickListener implements View.OnClickListener {
    final  CustomDialog dialog;

    DialogCloseClickListener(CustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
