/*
 * Click listener whose only action is to dismiss the CustomDialog it was created with; the view is
 * ignored.
 */
package com.tallatix.android.common.util;

import android.view.View;

final class GradeDismissListener implements View.OnClickListener {
    final com.tallatix.android.view.dialog.CustomDialog dialog;

    GradeDismissListener(com.tallatix.android.view.dialog.CustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
