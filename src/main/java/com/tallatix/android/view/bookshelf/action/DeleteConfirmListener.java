/*
 * Confirm button of the delete dialog. It closes the dialog and the edit layout, shows a loading
 * dialog and posts DeleteBooksTask to a worker thread. That task deletes and saves, then
 * DeleteBooksUiTask closes the loading dialog and refreshes the shelf on the UI thread.
 */
package com.tallatix.android.view.bookshelf.action;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.ErrorLogger;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.view.dialog.ViewDialog;
import com.umeng.analytics.MobclickAgent;

import z.ext.wrapper.ZWorkThread;

class DeleteConfirmListener implements View.OnClickListener {
	final BookShelfFolderController folderPage;
	
	final ViewDialog dialog;
	
	final Activity activity;
	
	DeleteConfirmListener(BookShelfFolderController folderPage, ViewDialog dialog, Activity act) {
		this.folderPage = folderPage;
		this.dialog = dialog;
		this.activity = act;
	}
	
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(ApplicationData.instance,
				"bookshelf_suspend_edit_delete_confirm");
		EventTracker.INSTANCE.trackEvent(
				"bookshelf_suspend_edit_delete_confirm", false);
		ErrorLogger.INSTANCE.upload();
		dialog.dismiss();
		folderPage.hideEditLayout();
		// The loading dialog is shown before the task is posted, so it is already open when the UI
		// task later dismisses it.
		CommonUtil.showLoadingDialog((Context) activity, activity.getString(R.string.batch_download_data_process));
		ZWorkThread.postRunnable(new DeleteBooksTask(this));
	}
}
