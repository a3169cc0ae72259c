/*
 * On click, closes the registration dialog and shows the today-award page through
 * AppUiHelper.showActivityMessage at CommonUtil.getBaseUrl() followed by registrationInfo's
 * today-award url. The activity is cast to BaseActivity, so it must be one.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.model.RegistrationInfo;
import com.tallatix.android.view.BaseActivity;

final class TodayAwardClickListener implements View.OnClickListener {
	final Activity activity;
	final RegistrationInfo registrationInfo;

	TodayAwardClickListener(Activity activity, RegistrationInfo registrationInfo) {
		this.activity = activity;
		this.registrationInfo = registrationInfo;
	}

	@Override
	public void onClick(View v) {
		//隐藏签到弹框
		AppUiHelper.dismissRegistrationDialog();

		//弹出popBrowser
		AppUiHelper.showActivityMessage((BaseActivity) activity, CommonUtil.getBaseUrl() + registrationInfo.getTodayAwardUrl());
	}
}
