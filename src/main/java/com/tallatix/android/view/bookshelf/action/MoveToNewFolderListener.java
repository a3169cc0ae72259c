/*
 * New-folder entry of the move panel. It records the event with both trackers and asks the folder
 * page to open its create-folder dialog on the stored activity; nothing on the shelf changes here.
 */
package com.tallatix.android.view.bookshelf.action;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

class MoveToNewFolderListener implements View.OnClickListener {
	final BookShelfFolderController folderPage;
	
	final Activity activity;
	
	MoveToNewFolderListener(BookShelfFolderController folderPage, Activity act) {
		this.folderPage = folderPage;
		this.activity = act;
	}
	
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(ApplicationData.instance,
				"bookshelf_suspend_edit_move_new");
		EventTracker.INSTANCE.trackEvent(
				"bookshelf_suspend_edit_move_new", false);
		folderPage.showCreateFolderDialog(activity);
	}
}
