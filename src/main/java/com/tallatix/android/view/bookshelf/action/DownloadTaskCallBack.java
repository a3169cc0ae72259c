/*
 * Callback given to the download notification. Whatever result it receives, it submits the same
 * request to the download manager again and returns null.
 */
package com.tallatix.android.view.bookshelf.action;

import com.tallatix.android.common.download.DownloadManager;
import com.tallatix.android.common.download.DownloadRequest;
import com.tallatix.android.model.CallBackInterface;

class DownloadTaskCallBack implements CallBackInterface {
	final DownloadRequest task;

	final BookshelfBottomBanner banner;

	DownloadTaskCallBack(BookshelfBottomBanner banner,
			DownloadRequest task) {
		this.banner = banner;
		this.task = task;
	}

	@Override
	public Object callBack(Object result) {
		DownloadManager.getInstance().download(task);
		return null;
	}
}
