/*
 * When the dialog it is attached to is dismissed, this listener sets checkInGiftPending through
 * the static TDMainActivity.instance, which must already be set.
 */
package com.tallatix.android.common.util;

import android.content.DialogInterface;

import com.tallatix.android.view.TDMainActivity;

final class MainDialogDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public void onDismiss(DialogInterface dialog) {
		//启动签到弹框
		TDMainActivity.instance.checkInGiftPending = true;
	}
}
