/*
 * Final screen of the phone-code flow. onCreate reads the phone and type extras. On submit, the
 * password and its confirmation are checked in order, the first failing rule shows a toast, and
 * only a passing pair goes to updateSettings with this activity as the callback. On status 100,
 * callBack runs the post-login refresh, posts the bind-login refresh event on EventBus and closes
 * the screen. Otherwise callBack shows the server message or a generic failure.
 */
package com.tallatix.android.view.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.RegisterLoginInfo;
import com.tallatix.android.view.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets the password of the verified "phone" extra (for the "type" extra); the answer logs the
 * user in.
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener, CallBackInterface {

    private String phone;
    private String type;
    private EditText passwordEdit;
    private EditText confirmEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.set_password_activity);
        phone = getIntent().getStringExtra("phone");
        type = getIntent().getStringExtra("type");
        passwordEdit = (EditText) findViewById(R.id.set_password_et);
        confirmEdit = (EditText) findViewById(R.id.set_password_confirm_et);
        findViewById(R.id.set_password_back_iv).setOnClickListener(this);
        findViewById(R.id.set_password_submit_btn).setOnClickListener(this);
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.set_password_back_iv:
                onBackPressed();
                break;
            case R.id.set_password_submit_btn: {
                // Neither field is trimmed, so leading or trailing spaces are caught by the space
                // rule below rather than silently dropped.
                String password = passwordEdit.getText().toString();
                String confirm = confirmEdit.getText().toString();
                // The checks run in this order: empty, contains a space, length outside 6 to 16,
                // characters rejected by isPasswordCharsValid, then mismatch with the
                // confirmation. For example, "abc 1" fails the space rule before its length of 5
                // is looked at.
                if (password.length() == 0) {
                    CommonUtil.showToast(getString(R.string.modify_password_null), false);
                } else if (password.contains(" ")) {
                    CommonUtil.showToast(getString(R.string.login_password_have_space), false);
                } else if (password.length() < 6 || password.length() > 16) {
                    CommonUtil.showToast(getString(R.string.login_password_length), false);
                } else if (!CommonUtil.isPasswordCharsValid(password)) {
                    CommonUtil.showToast(getString(R.string.login_password_have_special_characters), false);
                } else if (!password.equals(confirm)) {
                    CommonUtil.showToast("两次输入的密码不一致", false);
                } else {
                    // Phone and type come straight from the extras, and getStringExtra gives null
                    // for any extra the starting intent lacked.
                    new UserTaskManager().updateSettings(this, this, phone, password, type);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public Object callBack(Object obj) {
        // A null answer, or one without a ResponseInfo, falls through to the generic failure
        // toast.
        RegisterLoginInfo info = (RegisterLoginInfo) obj;
        if (info != null && info.getResponseInfo() != null && info.getResponseInfo().getStatus() == 100) {
            CommonUtil.showToast("密码设置成功", false);
            LoginActivity.refreshAfterLogin(this);
            EventBus.getDefault().post("event_bind_login_refresh");
            finish();
        } else if (info != null && info.getResponseInfo() != null && info.getResponseInfo().getMessage() != null) {
            CommonUtil.showToast(info.getResponseInfo().getMessage(), false);
        } else {
            CommonUtil.showToast("设置失败，请重试", false);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation, even with both fields empty. RegisterActivity asks
        // only when text is typed.
        AppUiHelper.showExitConfirmDialog(this, "确定放弃设置密码吗？", "放弃", "继续设置", new AccountLeaveCallback(this));
    }
}
