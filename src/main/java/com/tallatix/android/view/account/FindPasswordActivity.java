/*
 * Takes the trimmed phone number and checks it with BoundPhoneActivity.isPhoneNumber. It then asks
 * UserTaskManager to text a code for the purpose "findpwd", with the stored username.
 * SmsCodeSentCallback keeps the number and the purpose for the next step.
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
 * Recovers the password through the bound phone: a code goes to the number, InputCodeActivity
 * checks it and SetPasswordActivity sets the new password.
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.find_password_activity);
        phoneEdit = (EditText) findViewById(R.id.find_password_phone_et);
        findViewById(R.id.find_password_back_iv).setOnClickListener(this);
        findViewById(R.id.find_password_next_btn).setOnClickListener(this);
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.find_password_back_iv:
                onBackPressed();
                break;
            case R.id.find_password_next_btn: {
                String phone = phoneEdit.getText().toString().trim();
                // A number that fails the check sends no request.
                if (BoundPhoneActivity.isPhoneNumber(phone)) {
                    new UserTaskManager().sendMessage(new SmsCodeSentCallback(this, phone, "findpwd"), this, phone,
                            BoundPhoneActivity.username(), "findpwd");
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only a non-empty field asks for confirmation, and AccountLeaveCallback handles leaving.
        // An empty field leaves at once.
        if (phoneEdit.getText().length() > 0) {
            AppUiHelper.showExitConfirmDialog(this, "确定放弃找回密码吗？", "放弃", "继续找回", new AccountLeaveCallback(this));
        } else {
            super.onBackPressed();
        }
    }
}
