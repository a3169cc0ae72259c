/*
 * Receives the user's Boolean answer from the switch-account dialog raised by LoginRetryCallBack.
 * True repeats the login through AppUiHelper with the "tecent_qq" key and the parent's activity
 * and source; false does not log in. Either way, exactly one continue or cancel event goes to both
 * MobclickAgent and EventTracker.
 */
package com.tallatix.android.common.util;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.model.CallBackInterface;
import com.umeng.analytics.MobclickAgent;

class QqLoginConfirmCallBack implements CallBackInterface {
    final LoginRetryCallBack parent;

    QqLoginConfirmCallBack(LoginRetryCallBack parent) {
        this.parent = parent;
    }

    @Override
    public Object callBack(Object o) {
        Boolean aBoolean = (Boolean) o;
        if (aBoolean) {
            AppUiHelper.loginWithPlatformAccount("tecent_qq", parent.activity, parent.source);

            //友盟统计，行为点击
            MobclickAgent.onEvent(
                    ApplicationData.instance, "login_QQ_continue");
            EventTracker.INSTANCE.trackEvent("login_QQ_continue", false);
        } else {
            //友盟统计，行为点击
            MobclickAgent.onEvent(
                    ApplicationData.instance, "login_QQ_cancel");
            EventTracker.INSTANCE.trackEvent("login_QQ_cancel", false);
        }

        return null;
    }
}
