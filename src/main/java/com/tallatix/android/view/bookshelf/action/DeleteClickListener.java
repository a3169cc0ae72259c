/*
 * Delete button in the shelf edit footer. A null selection list does nothing, and an empty one
 * shows a prompt toast. One or more selected books logs the event and opens the confirmation
 * dialog with the count, so three selected books pass 3.
 */
package com.tallatix.android.view.bookshelf.action;

import android.view.View;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.view.TDMainActivity;
import com.umeng.analytics.MobclickAgent;

class DeleteClickListener implements View.OnClickListener {
	final BookShelfFolderController folderPage;

	DeleteClickListener(BookShelfFolderController folderPage) {
		this.folderPage = folderPage;
	}

	@Override
	public void onClick(View v) {
		if (folderPage.bookShelfManager.getSelectedBooks() != null) {
			if (folderPage.bookShelfManager.getSelectedBooks().size() >= 1) {
				MobclickAgent.onEvent(
						ApplicationData.instance,
						"bookshelf_suspend_edit_delete");
				EventTracker.INSTANCE
						.trackEvent("bookshelf_suspend_edit_delete", false);
				this.folderPage.showDeleteDialog(TDMainActivity.instance,
						this.folderPage.bookShelfManager.getSelectedBooks().size());
			} else {
				CommonUtil.showToast(R.string.plase_select_delete_book,
						false);
			}
		}
	}
}
