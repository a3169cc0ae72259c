/*
 * Keeps phone and type from the launching intent as package fields, which CodeCheckCallback reads
 * once the code is accepted. Resend asks for a new text with the same phone and purpose. Next
 * submits the trimmed code with the phone, username and purpose for the server to check.
 */
package com.tallatix.android.view.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.view.BaseActivity;

/**
 * Checks the texted code for the "phone" extra; the "type" extra (register or findpwd) says what
 * the code is for, and SetPasswordActivity follows.
 */
public class InputCodeActivity extends BaseActivity implements View.OnClickListener {

    String phone;
    String type;
    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.input_code_activity);
        phone = getIntent().getStringExtra("phone");
        type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.input_code_phone_tv)).setText("验证码已发送至 " + phone);
        codeEdit = (EditText) findViewById(R.id.input_code_et);
        findViewById(R.id.input_code_back_iv).setOnClickListener(this);
        findViewById(R.id.input_code_resend_tv).setOnClickListener(this);
        findViewById(R.id.input_code_next_btn).setOnClickListener(this);
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.input_code_back_iv:
                onBackPressed();
                break;
            case R.id.input_code_resend_tv:
                new UserTaskManager().sendMessage(new SmsCodeSentCallback(this, phone, type), this, phone,
                        BoundPhoneActivity.username(), type);
                break;
            case R.id.input_code_next_btn: {
                String code = codeEdit.getText().toString().trim();
                // An empty code is stopped here without a request. Input that is only whitespace
                // counts as empty because of trim.
                if (code.length() == 0) {
                    CommonUtil.showToast("请输入验证码", false);
                } else {
                    new UserTaskManager().submitForm(new CodeCheckCallback(this), this, "验证中...", phone,
                            BoundPhoneActivity.username(), type, code);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The code may still be on its way, so leaving asks first.
     */
    @Override
    public void onBackPressed() {
        // Back always asks, whatever has been typed. AccountLeaveCallback handles the answer, and
        // the default back behaviour is never called from here.
        AppUiHelper.showExitConfirmDialog(this, "验证码短信可能略有延迟，确定返回并重新开始？", "返回", "等待",
                new AccountLeaveCallback(this));
    }
}
