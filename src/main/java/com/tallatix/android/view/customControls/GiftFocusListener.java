/*
 * Shows the keyboard for the gift code input when the input gains focus and hides it when focus
 * leaves, both through the owning panel's activity.
 */
package com.tallatix.android.view.customControls;

import android.view.View;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.view.dialog.GiftDialog;

/**
 * The keyboard follows the focus of the gift code input.
 */
class GiftFocusListener implements View.OnFocusChangeListener {
    final UserInfoLayout owner;
    final GiftDialog dialog;

    GiftFocusListener(UserInfoLayout owner, GiftDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            CommonUtil.showKeyboard(owner.activity, dialog.getEditText());
        } else {
            CommonUtil.hideSoftInput(owner.activity);
        }
    }
}
