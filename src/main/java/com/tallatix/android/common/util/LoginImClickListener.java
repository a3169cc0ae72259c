/*
 * Handles a tap on the login-required prompt's button: it launches LoginActivity from the stored
 * activity and then cancels the stored prompt dialog, both given once at construction.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tallatix.android.view.account.LoginActivity;
import com.tallatix.android.view.dialog.PromptDialog;

/**
 * "Log in now" of the login-required prompt: opens the login screen and closes the prompt.
 */
final class LoginImClickListener implements View.OnClickListener {
    final Activity activity;
    final PromptDialog dialog;

    LoginImClickListener(Activity activity, PromptDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A plain Intent with no extras, so LoginActivity starts with nothing about the screen
        // that showed the prompt.
        activity.startActivity(new Intent(activity, LoginActivity.class));
        dialog.cancel();
    }
}
