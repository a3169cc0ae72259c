/*
 * Handles the result of a login refresh. arg1 must be a Boolean: false opens the login screen with
 * custom enter and exit animations, and true refreshes the helper's user info layout. A null arg1
 * throws when it is unboxed.
 */
package com.tallatix.android.view.startup;

import android.content.Intent;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.task.ResultCallback;
import com.tallatix.android.view.account.LoginActivity;

class LoginCallback implements ResultCallback {
    final UserStartupHelper helper;

    LoginCallback(UserStartupHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResult(Object arg1) {
        if (!(Boolean) arg1) {
            helper.activity.startActivity(new Intent(helper.activity,
                    LoginActivity.class));
            helper.activity.overridePendingTransition(R.anim.anim_popup_down_enter,
                    R.anim.slide_out_left);
        } else {

            helper.userInfoLayout.refresh();
        }
    }
}
