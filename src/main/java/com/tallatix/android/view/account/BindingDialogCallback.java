/*
 * Reacts to the choice in the bind-phone continue/exit dialog. A true Boolean keeps the screen
 * open and logs the continue event. Null or false finishes BoundPhoneActivity and logs the exit
 * event. Each event goes to both the Umeng agent and EventTracker under the same name.
 */
package com.tallatix.android.view.account;

import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.model.CallBackInterface;
import com.umeng.analytics.MobclickAgent;

class BindingDialogCallback implements CallBackInterface {
    final BoundPhoneActivity activity;
    BindingDialogCallback(BoundPhoneActivity boundphoneactivity) {
        this.activity = boundphoneactivity;
    }

    @Override
    public Object callBack(Object obj) {
        if (obj != null && ((Boolean) obj).booleanValue()) {
            //继续绑定
            //event
            MobclickAgent.onEvent(ApplicationData.instance, "bindingnum_continuedialog");
            EventTracker.INSTANCE.trackEvent("bindingnum_continuedialog", false);
        } else {
            //退出绑定
            this.activity.finish();
            //event
            MobclickAgent.onEvent(ApplicationData.instance, "bindingnum_exitdialog");
            EventTracker.INSTANCE.trackEvent("bindingnum_exitdialog", false);
        }
        return null;
    }
}
