/*
 * Click listener that dismisses the ViewDialog it holds; the clicked view and the host activity
 * are not touched.
 */
package com.tallatix.android.common.util;

import android.view.View;

final class PopupCloseListener implements View.OnClickListener {
    final com.tallatix.android.view.dialog.ViewDialog dialog;

    PopupCloseListener(com.tallatix.android.view.dialog.ViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
