/*
 * Move button in edit mode. It logs the event, closes the folder sheet and opens the move panel
 * listing the manager's folders.
 */
package com.tallatix.android.view.bookshelf.action;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

class MoveClickListener implements View.OnClickListener {
	final BookShelfFolderController folderPage;
	
	final Context context;
	
	MoveClickListener(BookShelfFolderController folderPage, Context context) {
		this.folderPage = folderPage;
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(ApplicationData.instance,
				"bookshelf_suspend_edit_move");
		EventTracker.INSTANCE
				.trackEvent("bookshelf_suspend_edit_move", false);
		folderPage.hideFolderSheet();
		// The stored context must be an Activity; any other Context fails here with a
		// ClassCastException.
		folderPage.showMovePanel((Activity)context, folderPage.bookShelfManager.getFolderList());
	}
}
