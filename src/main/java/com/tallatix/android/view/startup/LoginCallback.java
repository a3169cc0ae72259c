package com.tallatix.android.view.startup;

import android.content.Intent;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.task.ResultCallback;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.account.LoginActivity;

class LoginCallback implements ResultCallback {
    final UserStartupHelper helper;

    LoginCallback(UserStartupHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResult(Object arg1) {
        // arg1 must be a Boolean. False opens the login screen with the popup transition, and true
        // refreshes the user info layout.
        if (!(Boolean) arg1) {
            helper.activity.startActivity(new Intent(helper.activity,
                    LoginActivity.class));
            helper.activity.overridePendingTransition(R.anim.anim_popup_down_enter,
                    R.anim.slide_out_left);
        } else {

            // The helper is built before the main screen's user panel exists, so the panel is
            // reached through the main screen.
            ((TDMainActivity) helper.activity).refreshUserInfo();
        }
    }
}
