/*
 * Dialog cancel callback that forwards a cancelled LoadTask dialog to the owning loader's
 * onCancelled, reaching the loader through getLoader.
 */
package com.tallatix.android.common.util;

import android.content.DialogInterface;

/** 返回键取消事件 */
class CancelListener implements DialogInterface.OnCancelListener {
	final BackgroundLoader<?>.LoadTask task;

	CancelListener(BackgroundLoader<?>.LoadTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.getLoader().onCancelled();
	}

}
