/*
 * UI-thread end of a batch delete. It closes the loading dialog opened by DeleteConfirmListener,
 * redraws the shelf from the manager and shows the success toast.
 */
package com.tallatix.android.view.bookshelf.action;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.CommonUtil;

class DeleteBooksUiTask implements Runnable {
	final DeleteBooksTask task;


	DeleteBooksUiTask(DeleteBooksTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		CommonUtil.dismissLoading();
		task.task.folderPage.bookShelfManager.refreshShelf();
		CommonUtil.showToast(
						R.string.book_favorites_delete_success,
						true);
	}
}
