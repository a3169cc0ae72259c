/*
 * Treats status 100 as a sent code and starts the activity's countdown. Any other status, or a
 * null answer, shows the server's message or a retry prompt and leaves the button as it is.
 */
package com.tallatix.android.view.account;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ResponseInfo;

/**
 * Answer to the code request: a sent code starts the countdown.
 */
class BoundPhoneCodeCallback implements CallBackInterface {
    final BoundPhoneActivity activity;

    BoundPhoneCodeCallback(BoundPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object callBack(Object obj) {
        ResponseInfo info = (ResponseInfo) obj;
        if (info != null && info.getStatus() == 100) {
            CommonUtil.showToast("验证码已发送", false);
            activity.startCountdown();
        } else {
            CommonUtil.showToast(info == null || info.getMessage() == null ? "验证码发送失败，请重试" : info.getMessage(), false);
        }
        return null;
    }
}
