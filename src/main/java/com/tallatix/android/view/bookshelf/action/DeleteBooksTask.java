/*
 * Background half of a batch delete: it removes the selected books and saves the shelf off the UI
 * thread, then posts DeleteBooksUiTask to the UI thread.
 */
package com.tallatix.android.view.bookshelf.action;

import z.ext.wrapper.ZUIThread;

class DeleteBooksTask implements Runnable {
	final DeleteConfirmListener task;


	DeleteBooksTask(DeleteConfirmListener task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.folderPage.bookShelfManager.deleteSelectedBooks();	
		task.folderPage.bookShelfManager.saveShelf();
		ZUIThread.postRunnable(new DeleteBooksUiTask(this));
	}
}
