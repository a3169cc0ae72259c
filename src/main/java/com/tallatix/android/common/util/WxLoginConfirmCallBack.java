/*
 * Receives the user's Boolean answer from the switch-account dialog raised by
 * LoginStatusWxCallBack. True repeats the login through AppUiHelper with the "tecent_wx" key and
 * the parent's activity and source; false does not log in. Either way, one continue or cancel
 * event is recorded with both MobclickAgent and EventTracker.
 */
package com.tallatix.android.common.util;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.model.CallBackInterface;
import com.umeng.analytics.MobclickAgent;

/**
 * 微信登录确认回调
 */
class WxLoginConfirmCallBack implements CallBackInterface {
    final LoginStatusWxCallBack parent;

    WxLoginConfirmCallBack(LoginStatusWxCallBack parent) {
        this.parent = parent;
    }

    @Override
    public Object callBack(Object o) {
        Boolean aBoolean = (Boolean) o;
        if (aBoolean) {
            AppUiHelper.loginWithPlatformAccount("tecent_wx", parent.activity, parent.source);

            //友盟统计，行为点击
            MobclickAgent.onEvent(
                    ApplicationData.instance, "login_wechat_continue");
            EventTracker.INSTANCE.trackEvent("login_wechat_continue", false);
        } else {
            //友盟统计，行为点击
            MobclickAgent.onEvent(
                    ApplicationData.instance, "login_wechat_cancel");
            EventTracker.INSTANCE.trackEvent("login_wechat_cancel", false);
        }

        return null;
    }
}
