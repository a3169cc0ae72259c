/*
 * Cancel button of the create-folder dialog. It records the cancel event with both analytics
 * trackers and dismisses the folder page's dialog, leaving the shelf, the selection and edit mode
 * untouched.
 */
package com.tallatix.android.view.bookshelf.action;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

class CreateFolderCancelListener implements View.OnClickListener {
	final BookShelfFolderController folderPage;
	
	CreateFolderCancelListener(BookShelfFolderController folderPage) {
		this.folderPage = folderPage;
	}
	
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(ApplicationData.instance,
				"bookshelf_suspend_edit_move_new_cancel");
		EventTracker.INSTANCE.trackEvent(
				"bookshelf_suspend_edit_move_new_cancel", false);
		folderPage.createFolderDialog.dismiss();
	}
}
