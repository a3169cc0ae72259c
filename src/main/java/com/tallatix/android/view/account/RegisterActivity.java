/*
 * First registration step, with only two actions: the back icon and the next button. Next trims
 * the typed number. When BoundPhoneActivity.isPhoneNumber accepts it, Next asks the server about
 * the number through validateCode, with a RegisterPhoneCallback that carries the number forward.
 * This method sends nothing for a rejected number.
 */
package com.tallatix.android.view.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.view.BaseActivity;

/**
 * Registers with a phone number: a number that is still free gets a code, which InputCodeActivity
 * checks before SetPasswordActivity sets the password.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.register_activity);
        phoneEdit = (EditText) findViewById(R.id.register_phone_et);
        findViewById(R.id.register_back_iv).setOnClickListener(this);
        findViewById(R.id.register_next_btn).setOnClickListener(this);
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.register_back_iv:
                // Routed through onBackPressed so the back icon and the system back key share the
                // same leave confirmation.
                onBackPressed();
                break;
            case R.id.register_next_btn: {
                String phone = phoneEdit.getText().toString().trim();
                if (BoundPhoneActivity.isPhoneNumber(phone)) {
                    new UserTaskManager().validateCode(new RegisterPhoneCallback(this, phone), this, phone);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Any typed character, even a single space, triggers the confirmation, and
        // AccountLeaveCallback handles the choice. An empty box leaves directly.
        if (phoneEdit.getText().length() > 0) {
            AppUiHelper.showExitConfirmDialog(this, "确定放弃注册吗？", "放弃", "继续注册", new AccountLeaveCallback(this));
        } else {
            super.onBackPressed();
        }
    }
}
