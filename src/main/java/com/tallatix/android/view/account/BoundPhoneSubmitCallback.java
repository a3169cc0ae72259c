/*
 * Treats status 100 as a bound number. Any other status or a null answer shows the server's
 * message, or a fallback, and keeps the form open for another try.
 */
package com.tallatix.android.view.account;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ResponseInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Answer to the binding: on success the user space reloads and the screen closes.
 */
class BoundPhoneSubmitCallback implements CallBackInterface {
    final BoundPhoneActivity activity;

    BoundPhoneSubmitCallback(BoundPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object callBack(Object obj) {
        ResponseInfo info = (ResponseInfo) obj;
        if (info != null && info.getStatus() == 100) {
            CommonUtil.showToast("绑定成功", false);
            // Posted as a plain string on the default EventBus, so subscribers must match this
            // exact text.
            EventBus.getDefault().post("event_bind_login_refresh");
            activity.finish();
        } else {
            CommonUtil.showToast(info == null || info.getMessage() == null ? "绑定失败，请重试" : info.getMessage(), false);
        }
        return null;
    }
}
