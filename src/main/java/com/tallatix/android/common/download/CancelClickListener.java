/*
 * Click handler for a prompt dialog: any click on the view it is attached to cancels that dialog,
 * whichever view is passed in.
 */
package com.tallatix.android.common.download;

import android.view.View;

import com.tallatix.android.view.dialog.PromptDialog;

class CancelClickListener implements View.OnClickListener {
    final RetrofitProvider host;
    final PromptDialog dialog;

    CancelClickListener(RetrofitProvider host, PromptDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
