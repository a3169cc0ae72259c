/*
 * Click listener that only dismisses the CustomDialog passed to its constructor, leaving the host
 * activity untouched.
 */
package com.tallatix.android.common.util;

import android.view.View;

final class GradeCloseListener implements View.OnClickListener {
    final com.tallatix.android.view.dialog.CustomDialog dialog;

    GradeCloseListener(com.tallatix.android.view.dialog.CustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
