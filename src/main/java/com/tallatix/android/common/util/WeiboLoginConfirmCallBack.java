/*
 * Receives the user's Boolean answer from the switch-account dialog raised by LoginStatusCallBack.
 * True logs in again through AppUiHelper with the "sina_weibo" key and the parent's activity and
 * source; false skips the login. In both cases a matching continue or cancel event is sent to
 * MobclickAgent and EventTracker.
 */
package com.tallatix.android.common.util;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.model.CallBackInterface;
import com.umeng.analytics.MobclickAgent;

class WeiboLoginConfirmCallBack implements CallBackInterface {
    final LoginStatusCallBack parent;

    WeiboLoginConfirmCallBack(LoginStatusCallBack parent) {
        this.parent = parent;
    }

    @Override
    public Object callBack(Object o) {
        Boolean aBoolean = (Boolean) o;
        if (aBoolean) {
            AppUiHelper.loginWithPlatformAccount("sina_weibo", parent.activity, parent.source);

            //友盟统计，行为点击
            MobclickAgent.onEvent(
                    ApplicationData.instance, "login_microblog_continue");
            EventTracker.INSTANCE.trackEvent("login_microblog_continue", false);
        } else {
            //友盟统计，行为点击
            MobclickAgent.onEvent(
                    ApplicationData.instance, "login_microblog_cancel");
            EventTracker.INSTANCE.trackEvent("login_microblog_cancel", false);
        }

        return null;
    }
}
