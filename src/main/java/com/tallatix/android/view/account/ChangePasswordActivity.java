/*
 * Builds the password form and leaves all behaviour to listeners. One ChangePasswordFocusListener
 * is shared by the three fields, a close listener handles the close icon, and the submit listener
 * receives the three EditText views so it can read them when clicked.
 */
package com.tallatix.android.view.account;

import android.os.Bundle;
import android.widget.EditText;

import com.tallatix.android.androidread.R;
import com.tallatix.android.view.BaseActivity;

/**
 * Changes the password: the old one, the new one and its confirmation.
 */
public class ChangePasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, because it requests a window feature.
        initWindow();
        setContentView(R.layout.change_password_activity);
        EditText oldPassword = (EditText) findViewById(R.id.change_password_old_et);
        EditText newPassword = (EditText) findViewById(R.id.change_password_new_et);
        EditText confirmPassword = (EditText) findViewById(R.id.change_password_confirm_et);
        ChangePasswordFocusListener focusListener = new ChangePasswordFocusListener(this);
        oldPassword.setOnFocusChangeListener(focusListener);
        newPassword.setOnFocusChangeListener(focusListener);
        confirmPassword.setOnFocusChangeListener(focusListener);
        findViewById(R.id.change_password_close_iv).setOnClickListener(new ChangePasswordCloseListener(this));
        findViewById(R.id.change_password_submit_btn).setOnClickListener(
                new ChangePasswordSubmitListener(this, oldPassword, newPassword, confirmPassword));
    }
}
