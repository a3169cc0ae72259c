/*
 * Closes the gift dialog without sending anything, and hides the keyboard through the owning
 * panel's activity first.
 */
package com.tallatix.android.view.customControls;

import android.view.View;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.view.dialog.GiftDialog;

/**
 * Cancel button of the gift dialog.
 */
class GiftCancelListener implements View.OnClickListener {
    final UserInfoLayout owner;
    final GiftDialog dialog;

    GiftCancelListener(UserInfoLayout owner, GiftDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The keyboard may still be open from the code input, so it is hidden before the dialog
        // goes.
        CommonUtil.hideSoftInput(owner.activity);
        dialog.dismiss();
    }
}
