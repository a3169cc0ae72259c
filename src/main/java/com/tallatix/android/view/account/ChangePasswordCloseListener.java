/*
 * Click handler that closes the change-password screen by finishing the ChangePasswordActivity
 * passed in at construction.
 */
package com.tallatix.android.view.account;

import android.view.View;

class ChangePasswordCloseListener implements View.OnClickListener {
    final ChangePasswordActivity activity;
    ChangePasswordCloseListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
