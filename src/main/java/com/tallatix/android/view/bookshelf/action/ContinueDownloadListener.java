/*
 * Positive button of the download prompt shown on a connection other than type 1. It starts the
 * download of the stored app path through the banner, then cancels the dialog.
 */
package com.tallatix.android.view.bookshelf.action;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.view.dialog.PromptDialog;

class ContinueDownloadListener implements View.OnClickListener {
	final BookshelfBottomBanner banner;

	final String appPath;

	final Activity activity;

	final PromptDialog dialog;

	ContinueDownloadListener(BookshelfBottomBanner banner, Activity activity, String app,
			PromptDialog dialog) {
		this.banner = banner;
		this.activity = activity;
		this.appPath = app;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		banner.startDownload(activity, appPath);
		dialog.cancel();
	}

}
