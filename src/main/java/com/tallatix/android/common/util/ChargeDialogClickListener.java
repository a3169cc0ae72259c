/*
 * Handles the charge button of a dialog: it records the click with both MobclickAgent and
 * EventTracker, opens PopBrowserActivity on the given url, then dismisses the dialog. The
 * activity, url and dialog are fixed at construction and are only read on click.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.view.dialog.ViewDialog;
import com.tallatix.android.view.browser.PopBrowserActivity;
import com.umeng.analytics.MobclickAgent;

final class ChargeDialogClickListener implements View.OnClickListener {
    final Activity activity;
    final String url;
    final ViewDialog chargeDialog;

    ChargeDialogClickListener(Activity activity, String url, ViewDialog chargeDialog) {
        this.activity = activity;
        this.url = url;
        this.chargeDialog = chargeDialog;
    }

    @Override
    public void onClick(View view) {
        MobclickAgent.onEvent(ApplicationData.instance, "Signin-buqian_ChargeDialog_Charge");
        EventTracker.INSTANCE.trackEvent("Signin-buqian_ChargeDialog_Charge", false);

        // The receiving activity can only find these values under these exact keys ("url",
        // "tilte", "isfinishactivity", "callbackkey"). The title is sent empty, and the callback
        // key is read from CommonUtil.getCallbackKey() at click time.
        Intent intent = new Intent(activity, PopBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("tilte", "");
        bundle.putBoolean("isfinishactivity", false);
        bundle.putLong("callbackkey", CommonUtil.getCallbackKey());
        intent.putExtras(bundle);
        activity.startActivity(intent);

        // Dismissal comes after startActivity, so the dialog stays open until the browser launch
        // has been requested.
        chargeDialog.dismiss();
    }
}
