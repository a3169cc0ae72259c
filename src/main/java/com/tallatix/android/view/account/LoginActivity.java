/*
 * Password login goes through UserTaskManager.login, with this activity as the ResultCallback.
 * onResult reads the RegisterLoginInfo: status 100 refreshes the main screen and closes this one,
 * and anything else shows the server's message or a default toast. The QQ, Weibo and WeChat
 * buttons hand off to AppUiHelper with the purpose "login". Register and forgot-password open
 * their own screens on top of this one.
 */
package com.tallatix.android.view.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.task.ResultCallback;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.RegisterLoginInfo;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.customControls.UserInfoLayout;

/**
 * Logs in with account and password, or through QQ, Weibo or WeChat; leads to registration and to
 * password recovery.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ResultCallback {

    /**
     * The "unlogin_open_profile" extra of the latest login screen; RegisterLoginTask opens the
     * profile after a login when it is set.
     */
    public static String loginFrom;
    private EditText accountEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.login_activity);
        // Overwritten on every creation, and set to null when the extra is absent.
        loginFrom = getIntent().getStringExtra("unlogin_open_profile");
        accountEdit = (EditText) findViewById(R.id.login_account_et);
        passwordEdit = (EditText) findViewById(R.id.login_password_et);
        // All seven controls share the one click handler, which is this activity.
        int[] clickable = {R.id.login_back_iv, R.id.login_btn, R.id.login_register_tv, R.id.login_forget_tv,
                R.id.login_qq_iv, R.id.login_weibo_iv, R.id.login_wx_iv};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.login_back_iv:
                finish();
                break;
            case R.id.login_btn: {
                String account = accountEdit.getText().toString().trim();
                // Unlike the account, the password is not trimmed, so its spaces are kept.
                String password = passwordEdit.getText().toString();
                if (account.length() == 0) {
                    CommonUtil.showToast("请输入账号", false);
                } else if (password.length() == 0) {
                    CommonUtil.showToast(getString(R.string.modify_password_null), false);
                } else {
                    new UserTaskManager().login(this, account, password, "", this);
                }
                break;
            }
            case R.id.login_register_tv:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_forget_tv:
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
            case R.id.login_qq_iv:
                AppUiHelper.startQqLogin(this, "login");
                break;
            case R.id.login_weibo_iv:
                AppUiHelper.startWeiboLogin(this, "login");
                break;
            case R.id.login_wx_iv:
                AppUiHelper.startWechatLogin(this, "login");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(Object result) {
        RegisterLoginInfo info = (RegisterLoginInfo) result;
        // Each branch checks info and its ResponseInfo for null first, so a missing answer falls
        // through to the generic failure toast.
        if (info != null && info.getResponseInfo() != null && info.getResponseInfo().getStatus() == 100) {
            CommonUtil.showToast("登录成功", false);
            refreshAfterLogin(this);
            finish();
        } else if (info != null && info.getResponseInfo() != null && info.getResponseInfo().getMessage() != null) {
            CommonUtil.showToast(info.getResponseInfo().getMessage(), false);
        } else {
            CommonUtil.showToast("登录失败，请重试", false);
        }
    }

    /**
     * The main screen drops the pages of the old session and shows the new user.
     */
    static void refreshAfterLogin(Activity activity) {
        try {
            // instance is a static reference to the main screen, and checking it avoids calling a
            // screen that no longer exists.
            if (TDMainActivity.instance != null) {
                TDMainActivity.instance.refreshAll();
                TDMainActivity.instance.refreshUserInfo();
            } else {
                UserInfoLayout.clearUserInfoCache(activity);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
