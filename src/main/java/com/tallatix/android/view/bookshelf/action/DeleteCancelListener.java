/*
 * Cancel button of the delete confirmation dialog. It records the cancel event with both trackers,
 * uploads the error log and dismisses the dialog, leaving the selected books and edit mode as they
 * were.
 */
package com.tallatix.android.view.bookshelf.action;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.ErrorLogger;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.view.dialog.ViewDialog;
import com.umeng.analytics.MobclickAgent;

class DeleteCancelListener implements View.OnClickListener {
	final BookShelfFolderController folderPage;
	
	final ViewDialog dialog;
	
	DeleteCancelListener(BookShelfFolderController folderPage, ViewDialog dialog) {
		this.folderPage = folderPage;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(ApplicationData.instance,
				"bookshelf_suspend_edit_delete_cancel");
		EventTracker.INSTANCE.trackEvent(
				"bookshelf_suspend_edit_delete_cancel", false);
		// The error log is uploaded on cancel as well as on confirm.
		ErrorLogger.INSTANCE.upload();
		dialog.dismiss();
	}
}
