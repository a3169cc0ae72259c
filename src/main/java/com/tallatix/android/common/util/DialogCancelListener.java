/*
 * Click listener that cancels the PromptDialog it holds and does nothing with the clicked view.
 */
package com.tallatix.android.common.util;

import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
    final com.tallatix.android.view.dialog.PromptDialog dialog;

    DialogCancelListener(com.tallatix.android.view.dialog.PromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
