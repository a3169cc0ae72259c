/*
 * Starts installing the downloaded package at filePath from the given activity when the install
 * button is clicked.
 */
package com.tallatix.android.common.stats;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.common.util.CommonUtil;

/**
 * Install button of the install prompt: hands the downloaded package to the installer.
 */
class InstallClickListener implements View.OnClickListener {
	final UpdateManager host;
	final Activity activity;
	final String filePath;

	InstallClickListener(UpdateManager host, Activity activity, String filePath) {
		this.host = host;
		this.activity = activity;
		this.filePath = filePath;
	}

	@Override
	public void onClick(View view) {
		CommonUtil.installApk(activity, filePath);
	}
}
