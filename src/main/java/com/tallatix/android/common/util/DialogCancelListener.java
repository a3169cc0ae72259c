package com.tallatix.android.common.util;

import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
    final com.tallatix.android.view.dialog.LoadingDialog2 dialog;

    DialogCancelListener(com.tallatix.android.view.dialog.LoadingDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
