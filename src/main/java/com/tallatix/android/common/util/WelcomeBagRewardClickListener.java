/*
 * Reward button of the welcome bag dialog: it logs the WelcomeBag_GetRewards event to
 * MobclickAgent and EventTracker, cancels the dialog, then starts TaskActivity from the captured
 * activity.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.view.dialog.CustomDialog;
import com.tallatix.android.view.account.TaskActivity;
import com.umeng.analytics.MobclickAgent;

final class WelcomeBagRewardClickListener implements View.OnClickListener {
	final CustomDialog dialog;
	final Activity activity;

	WelcomeBagRewardClickListener(CustomDialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		//友盟统计行为点击
		MobclickAgent.onEvent(
				ApplicationData.instance, "WelcomeBag_GetRewards");
        EventTracker.INSTANCE.trackEvent("WelcomeBag_GetRewards", false);

		// The dialog is closed before TaskActivity is launched, and the intent carries no extras.
		dialog.cancel();
		Intent intent = new Intent(activity, TaskActivity.class);
		activity.startActivity(intent);
	}
}
