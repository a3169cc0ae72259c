/*
 * Positive-button handler of the login prompt: it closes the dialog first, then starts
 * LoginActivity from the activity that showed it.
 */
package com.tallatix.android.common.download;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tallatix.android.view.account.LoginActivity;
import com.tallatix.android.view.dialog.PromptDialog;

class LoginClickListener implements View.OnClickListener {
    final RetrofitProvider owner;
    final PromptDialog dialog;
    final Activity activity;

    LoginClickListener(RetrofitProvider owner, PromptDialog dialog, Activity activity) {
        this.owner = owner;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }
}
