/*
 * Runs the phone-binding form. onViewClick checks the number before either request. The code
 * request goes to sendMessage with BoundPhoneCodeCallback, and the bind goes to submitForm with
 * BoundPhoneSubmitCallback, both tagged "bind" with the current username. A sent code calls
 * startCountdown, which runs BoundPhoneTimerTask every second on a Timer thread. That task
 * decrements countdown and messages the shared handler on the main thread. A non-null timer makes
 * back ask first, and onDestroy cancels the timer and clears the handler so no tick reaches a
 * destroyed screen.
 */
package com.tallatix.android.view.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.view.BaseActivity;

import java.util.Timer;

/**
 * Binds a phone number to the account: the server texts a code (which can be asked for again after
 * a 60 s countdown), and the number is bound once the code checks out.
 */
public class BoundPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Package-private so BoundPhoneHandler can change its text and enabled state.
     */
    Button getCodeButton;
    /** Seconds left before another code may be asked for. */
    int countdown = 60;
    /**
     * Null until the first code is sent; onBackPressed treats non-null as a code being on its way.
     */
    Timer timer;
    /**
     * Built with the activity on the main thread, so its messages run there even though the timer
     * ticks elsewhere.
     */
    final BoundPhoneHandler handler = new BoundPhoneHandler(this);
    private EditText phoneEdit;
    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.bound_phone_activity);
        findViewById(R.id.bound_phone_back_iv).setOnClickListener(this);
        findViewById(R.id.bound_phone_submit_btn).setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.bound_phone_number_et);
        codeEdit = (EditText) findViewById(R.id.bound_phone_code_et);
        getCodeButton = (Button) findViewById(R.id.bound_phone_getcode_btn);
        getCodeButton.setOnClickListener(this);
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.bound_phone_back_iv:
                // Uses onBackPressed rather than finish, so the wait-for-code confirmation still
                // applies.
                onBackPressed();
                break;
            case R.id.bound_phone_getcode_btn: {
                String phone = phoneEdit.getText().toString().trim();
                // isPhoneNumber shows its own toast on failure, so nothing is sent and no further
                // message is needed.
                if (isPhoneNumber(phone)) {
                    new UserTaskManager().sendMessage(new BoundPhoneCodeCallback(this), this, phone, username(), "bind");
                }
                break;
            }
            case R.id.bound_phone_submit_btn: {
                String phone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                if (!isPhoneNumber(phone)) {
                    break;
                }
                // Because of the trim, a code of only spaces counts as empty.
                if (code.length() == 0) {
                    CommonUtil.showToast("请输入验证码", false);
                    break;
                }
                new UserTaskManager().submitForm(new BoundPhoneSubmitCallback(this), this, "绑定中，请稍候...", phone, username(), "bind", code);
                break;
            }
            default:
                break;
        }
    }

    static boolean isPhoneNumber(String phone) {
        // Needs exactly 11 digits starting with 1: "12345678901" passes, while "2345678901" and a
        // number with a "+" prefix fail.
        if (phone.matches("1\\d{10}")) {
            return true;
        }
        CommonUtil.showToast("请输入正确的手机号码", false);
        return false;
    }

    static String username() {
        return ApplicationData.instance.getUserHelper().getUserInfo().getUsername();
    }

    /**
     * Disables the code button and counts down from 60; BoundPhoneHandler shows each second and
     * re-enables the button at the end.
     */
    void startCountdown() {
        // Reset to 60 so a repeated request restarts the full wait.
        countdown = 60;
        getCodeButton.setEnabled(false);
        getCodeButton.setBackgroundResource(R.drawable.login_btn_border_enable);
        // Cancelling the previous timer stops two tasks from decrementing the same counter.
        if (timer != null) timer.cancel();
        timer = new Timer();
        // The first tick runs at once, so the button shows 59 immediately; after 60 ticks,
        // countdown is 0 and the end message is sent.
        timer.schedule(new BoundPhoneTimerTask(this), 0, 1000);
    }

    /**
     * While a code is on its way, leaving asks first.
     */
    @Override
    public void onBackPressed() {
        if (timer != null) {
            AppUiHelper.showExitConfirmDialog(this, "验证码短信可能略有延迟，确定返回并重新开始？", "返回", "等待",
                    new BindingDialogCallback(this));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The null token removes every pending message and callback, including ticks already
        // queued.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
