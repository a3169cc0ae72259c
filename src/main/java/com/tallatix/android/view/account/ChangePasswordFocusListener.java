/*
 * Focus listener for ChangePasswordActivity whose onFocusChange body is empty, so focus changes on
 * its views trigger nothing.
 */
package com.tallatix.android.view.account;

import android.view.View;

class ChangePasswordFocusListener implements View.OnFocusChangeListener {
    final ChangePasswordActivity activity;
    ChangePasswordFocusListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean z) {
    }
}
