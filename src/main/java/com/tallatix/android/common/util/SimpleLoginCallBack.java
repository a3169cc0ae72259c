/*
 * Handles a RegisterLoginInfo login result with only two outcomes: status 100 passes the activity
 * and source to AppUiHelper.onLoginSuccess, and every other status, 171 included, shows a retry
 * toast. A null result is ignored.
 */
package com.tallatix.android.common.util;

import android.app.Activity;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.RegisterLoginInfo;

final class SimpleLoginCallBack implements CallBackInterface {
    final Activity activity;
    final String source;

    SimpleLoginCallBack(Activity activity, String source) {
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
                default:
                    CommonUtil.showToast("登录失败，请重试", true);
                    break;
            }
        }

        return null;
    }
}
