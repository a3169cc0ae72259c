/*
 * Handles a RegisterLoginInfo login result for a given activity and source. Status 100 goes to
 * AppUiHelper.onLoginSuccess; status 171 shows the switch-account dialog with the server message;
 * every other status shows a retry toast. A null result is ignored silently.
 */
package com.tallatix.android.common.util;

import android.app.Activity;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.RegisterLoginInfo;

final class LoginStatusCallBack implements CallBackInterface {
    final Activity activity;
    final String source;

    LoginStatusCallBack(Activity activity, String source) {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public Object callBack(Object o) {
        RegisterLoginInfo loginInfo = (RegisterLoginInfo) o;

        if (loginInfo != null) {
            switch (loginInfo.getResponseInfo().getStatus()) {
                case 100:
                    AppUiHelper.onLoginSuccess(activity, source);

                    break;
                case 171:
                    // WeiboLoginConfirmCallBack holds this object as its parent so that it can
                    // reuse the same activity and source if the user chooses to continue.
                    AppUiHelper.showSwitchAccountDialog(activity, loginInfo.getResponseInfo().getMessage(), new WeiboLoginConfirmCallBack(this));

                    break;
                default:
                    CommonUtil.showToast("登录失败，请重试", true);
                    break;
            }
        }

        return null;
    }
}
