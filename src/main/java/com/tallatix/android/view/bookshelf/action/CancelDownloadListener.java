package com.tallatix.android.view.bookshelf.action;

import android.view.View;

import com.tallatix.android.view.dialog.LoadingDialog2;

class CancelDownloadListener implements View.OnClickListener {
	final BookshelfBottomBanner banner;

	final LoadingDialog2 dialog;

	CancelDownloadListener(BookshelfBottomBanner banner, LoadingDialog2 dialog) {
		this.banner = banner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
