/*
 * Background thread that refreshes the banner's cached picture. It deletes any stored file with
 * the URL's file name, then downloads the URL into the operation directory under that name.
 */
package com.tallatix.android.view.bookshelf.action;

import android.text.TextUtils;

import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.CommonUtil;

import java.io.File;

class ImageCacheThread extends Thread {
	final String imageUrl;

	final BookshelfBottomBanner banner;

	ImageCacheThread(BookshelfBottomBanner banner, String imgUrl) {
		this.banner = banner;
		imageUrl = imgUrl;
	}

	@Override
	public void run() {
		try {
			String imgName = CommonUtil.getFileName(imageUrl);
			// Remove any cached copy before downloading the image again.
			File file = new File(
					CommonUtil.getStoragePath() +
					AppConstants.OPERATION_DIR + imgName);
			if (file.exists()) {
				file.delete();
			}

			// An empty URL still deletes the old file but downloads nothing. Any exception is only
			// printed.
			if (!TextUtils.isEmpty(imageUrl)) {
				AppUtils.downloadFile(imageUrl,
						AppConstants.OPERATION_DIR, imgName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
