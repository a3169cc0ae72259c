/*
 * Callback run after a book delete request. Only a non-null true result removes the book from the
 * folder page's shelf and shows the success toast; a null or false result leaves the shelf
 * unchanged.
 */
package com.tallatix.android.view.bookshelf.action;

import android.app.Activity;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;

 class BookDeleteCallBack implements CallBackInterface {
		final BookShelfFolderController folderPage;
		
		final BookInfo bookInfo;
		
		final Activity activity;
		
		BookDeleteCallBack(BookShelfFolderController folderPage, BookInfo bookInfo, Activity act) {
			this.folderPage = folderPage;
			this.bookInfo = bookInfo;
			this.activity = act;
		}

		@Override
		public Object callBack(Object result) {
			if (result != null) {
				// The result must be a Boolean; any other type fails here with a
				// ClassCastException.
				boolean isSuccess = (Boolean) result;
				if (isSuccess) {

					folderPage.bookShelfManager.deleteBook(bookInfo, true);
					CommonUtil.showToast(activity
							.getString(R.string.book_history_delete_success),
							false);
				}
			}
			return null;
		}
	}
