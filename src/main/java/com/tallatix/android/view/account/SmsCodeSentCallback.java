/*
 * Shared by the screens that request an SMS code. It receives the send answer and carries the
 * phone and flow type forward to the code entry screen.
 */
package com.tallatix.android.view.account;

import android.app.Activity;
import android.content.Intent;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ResponseInfo;

/**
 * Answer to a code request of registration or password recovery: once sent, the code is asked for
 * on InputCodeActivity (unless that is the asking screen).
 */
class SmsCodeSentCallback implements CallBackInterface {
    final Activity activity;
    final String phone;
    final String type;

    SmsCodeSentCallback(Activity activity, String phone, String type) {
        this.activity = activity;
        this.phone = phone;
        this.type = type;
    }

    @Override
    public Object callBack(Object obj) {
        ResponseInfo info = (ResponseInfo) obj;
        // Status 100 is the only success. A null answer, or one without a message, gets the
        // generic send-failure toast.
        if (info == null || info.getStatus() != 100) {
            CommonUtil.showToast(info == null || info.getMessage() == null ? "验证码发送失败，请重试" : info.getMessage(), false);
            return null;
        }
        CommonUtil.showToast("验证码已发送", false);
        // When InputCodeActivity itself asked again for a code, it stays open. Any other screen
        // starts a new InputCodeActivity with the phone and type extras, and finish removes the
        // asking screen from the back stack.
        if (!(activity instanceof InputCodeActivity)) {
            Intent intent = new Intent(activity, InputCodeActivity.class);
            intent.putExtra("phone", phone);
            intent.putExtra("type", type);
            activity.startActivity(intent);
            activity.finish();
        }
        return null;
    }
}
