/*
 * Click listener that only dismisses the CustomDialog given at construction, calling dismiss()
 * rather than cancel().
 */
package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.view.dialog.CustomDialog;

final class DialogDismissClickListener implements View.OnClickListener {
	final CustomDialog dialog;

	DialogDismissClickListener(CustomDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
