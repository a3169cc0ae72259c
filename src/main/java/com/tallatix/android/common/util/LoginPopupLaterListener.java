/*
 * Click handler for the popup's later choice. It records Login_Popup_Later in both MobclickAgent
 * and EventTracker and dismisses the dialog without any navigation, so the host activity stays as
 * it is.
 */
package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.view.dialog.ViewDialog;
import com.umeng.analytics.MobclickAgent;

final class LoginPopupLaterListener implements View.OnClickListener {
    final ViewDialog dialog;

    LoginPopupLaterListener(ViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(
                ApplicationData.instance, "Login_Popup_Later");
        EventTracker.INSTANCE.trackEvent("Login_Popup_Later", false);
        dialog.dismiss();
    }
}
