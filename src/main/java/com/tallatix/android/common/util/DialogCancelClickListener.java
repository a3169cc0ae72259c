/*
 * Cancels the CustomDialog captured at construction on click; it calls cancel() where the sibling
 * listeners call dismiss().
 */
package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.view.dialog.CustomDialog;

final class DialogCancelClickListener implements View.OnClickListener {
	final CustomDialog dialog;

	DialogCancelClickListener(CustomDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
