/*
 * Click listener that dismisses the login popup and then opens LoginActivity from the given
 * activity.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tallatix.android.view.dialog.ViewDialog;
import com.tallatix.android.view.account.LoginActivity;

final class LoginPopupDismissLoginListener implements View.OnClickListener {
    final ViewDialog dialog;
    final Activity activity;

    LoginPopupDismissLoginListener(ViewDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Here dismissal comes before the launch, and no analytics event is sent, unlike the
        // tracked login button.
        dialog.dismiss();
        Intent intent = new Intent(activity,
                LoginActivity.class);
        activity.startActivity(intent);
    }
}
