/*
 * Click handler for a continue button that records an analytics event chosen by the type of the
 * host activity. It then reports true to the callback and cancels the dialog.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.view.account.BoundPhoneActivity;
import com.tallatix.android.view.account.FindPasswordActivity;
import com.tallatix.android.view.account.InputCodeActivity;
import com.tallatix.android.view.account.RegisterActivity;
import com.tallatix.android.view.account.SetPasswordActivity;
import com.umeng.analytics.MobclickAgent;

final class ContinueBindingListener implements View.OnClickListener {
    final Activity activity;
    final CallBackInterface callBack;
    final com.tallatix.android.view.dialog.ViewDialog dialog;

    ContinueBindingListener(Activity activity, CallBackInterface callBack, com.tallatix.android.view.dialog.ViewDialog dialog) {
        this.activity = activity;
        this.callBack = callBack;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // Branches are tested in order, so an activity that is an instance of two listed classes
        // logs only the first match's event. Each chosen id goes to both MobclickAgent and
        // EventTracker under the same string.
        if (activity instanceof BoundPhoneActivity) {
            MobclickAgent.onEvent(ApplicationData.instance,
                    "bindingnum_continuedialog");
            EventTracker.INSTANCE.trackEvent("bindingnum_continuedialog", false);
        } else if (activity instanceof FindPasswordActivity) {
            MobclickAgent.onEvent(ApplicationData.instance, "login_retrievepassword_return_wait");
            EventTracker.INSTANCE.trackEvent("login_retrievepassword_return_wait", false);
        } else if (activity instanceof InputCodeActivity) {
            MobclickAgent.onEvent(ApplicationData.instance,
                    "register_fastregister_getcode_continue");
            EventTracker.INSTANCE.trackEvent("register_fastregister_getcode_continue", false);
        } else if (activity instanceof RegisterActivity) {

        } else if (activity instanceof SetPasswordActivity) {
        }

        // Reached for every host, including ones not matched above. The callback runs before
        // cancel, so it still sees the dialog showing.
        callBack.callBack(true);
        dialog.cancel();
    }
}
