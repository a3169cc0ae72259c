/*
 * Key listener for the download prompt. The back key cancels the dialog, and every key returns
 * false, so the dialog's own key handling still runs afterwards.
 */
package com.tallatix.android.view.bookshelf.action;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DismissOnBackKeyListener implements DialogInterface.OnKeyListener {
	final BookshelfBottomBanner banner;

	DismissOnBackKeyListener(BookshelfBottomBanner banner) {
		this.banner = banner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			dialog.cancel();
			break;

		default:
			break;
		}
		return false;
	}
}
