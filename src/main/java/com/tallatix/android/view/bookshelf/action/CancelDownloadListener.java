/*
 * Negative button of the network download prompt. It only cancels the dialog, so no download
 * request is created.
 */
package com.tallatix.android.view.bookshelf.action;

import android.view.View;

import com.tallatix.android.view.dialog.PromptDialog;

class CancelDownloadListener implements View.OnClickListener {
	final BookshelfBottomBanner banner;

	final PromptDialog dialog;

	CancelDownloadListener(BookshelfBottomBanner banner, PromptDialog dialog) {
		this.banner = banner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
