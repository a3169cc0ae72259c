/*
 * On click, closes the registration dialog and opens the personal-center page in the main
 * activity's browser; the address is CommonUtil.getBaseUrl() followed by registrationInfo's
 * personal-center url. The activity is cast to TDMainActivity, so it must be one.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.model.RegistrationInfo;
import com.tallatix.android.view.TDMainActivity;

final class PersonalCenterClickListener implements View.OnClickListener {
	final Activity activity;
	final RegistrationInfo registrationInfo;
	PersonalCenterClickListener(Activity activity, RegistrationInfo registrationInfo) {
		this.activity = activity;
		this.registrationInfo = registrationInfo;
	}

	@Override
	public void onClick(View v) {
		//隐藏签到弹框
		AppUiHelper.dismissRegistrationDialog();
		
		//弹出popBrowser
		((TDMainActivity) activity).openBrowser(CommonUtil.getBaseUrl() + registrationInfo.getPersonalCenterUrl());
	}
}
