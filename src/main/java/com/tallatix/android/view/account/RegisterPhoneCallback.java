/*
 * Takes the validateCode answer for the number typed on RegisterActivity. On status 100 it
 * requests a register-type SMS code, whose answer SmsCodeSentCallback handles on the same
 * activity.
 */
package com.tallatix.android.view.account;

import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ResponseInfo;

/**
 * Answer to "is this number registered": status 100 means it is free, and a code is sent to it.
 */
class RegisterPhoneCallback implements CallBackInterface {
    final RegisterActivity activity;
    final String phone;

    RegisterPhoneCallback(RegisterActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public Object callBack(Object obj) {
        // The cast fails for any non-ResponseInfo object. A null answer is allowed and treated as
        // a network failure.
        ResponseInfo info = (ResponseInfo) obj;
        if (info != null && info.getStatus() == 100) {
            new UserTaskManager().sendMessage(new SmsCodeSentCallback(activity, phone, "register"), activity, phone,
                    BoundPhoneActivity.username(), "register");
        } else {
            // Shows the server's message when there is one, otherwise a generic network notice.
            CommonUtil.showToast(info == null || info.getMessage() == null ? "网络异常，请检查网络！" : info.getMessage(), false);
        }
        return null;
    }
}
