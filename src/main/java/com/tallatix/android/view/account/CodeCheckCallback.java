/*
 * Handles the server's answer to a submitted code. Status 100 passes the activity's phone and type
 * on to SetPasswordActivity and closes the code screen. Any other answer, including null, shows
 * the server's message or a default toast and leaves the user on the screen to try again.
 */
package com.tallatix.android.view.account;

import android.content.Intent;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ResponseInfo;

/**
 * Answer to the code check: a right code leads on to setting the password.
 */
class CodeCheckCallback implements CallBackInterface {
    final InputCodeActivity activity;

    CodeCheckCallback(InputCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object callBack(Object obj) {
        ResponseInfo info = (ResponseInfo) obj;
        if (info != null && info.getStatus() == 100) {
            Intent intent = new Intent(activity, SetPasswordActivity.class);
            intent.putExtra("phone", activity.phone);
            intent.putExtra("type", activity.type);
            activity.startActivity(intent);
            activity.finish();
        } else {
            CommonUtil.showToast(info == null || info.getMessage() == null ? "验证码错误，请重新输入" : info.getMessage(), false);
        }
        return null;
    }
}
