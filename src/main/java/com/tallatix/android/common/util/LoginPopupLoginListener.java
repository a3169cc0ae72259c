/*
 * Click handler for the popup's login choice. It starts LoginActivity from the host activity, logs
 * Login_Popup_Tologin to MobclickAgent and EventTracker, then dismisses the popup.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.view.dialog.ViewDialog;
import com.tallatix.android.view.account.LoginActivity;
import com.umeng.analytics.MobclickAgent;

final class LoginPopupLoginListener implements View.OnClickListener {
    final Activity activity;
    final ViewDialog dialog;

    LoginPopupLoginListener(Activity activity, ViewDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity,
                LoginActivity.class);
        // startActivity only queues the launch, so the tracking and the dismiss below still run on
        // this click before LoginActivity appears.
        activity.startActivity(intent);
        MobclickAgent.onEvent(
                ApplicationData.instance, "Login_Popup_Tologin");
        EventTracker.INSTANCE.trackEvent("Login_Popup_Tologin", false);
        dialog.dismiss();
    }
}
