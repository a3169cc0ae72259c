/*
 * Receives fresh banner data from the server request. A reply with a slot id replaces the stored
 * record and starts caching its picture. A null reply, or one with no slot id, changes nothing.
 */
package com.tallatix.android.view.bookshelf.action;

import android.text.TextUtils;

import com.tallatix.android.common.dao.OperationManager;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.OperationBottom;

class OperationDataCallBack implements CallBackInterface {
	final BookshelfBottomBanner banner;

	OperationDataCallBack(BookshelfBottomBanner banner) {
		this.banner = banner;
	}

	@Override
	public Object callBack(Object result) {
		if (result != null) {
			OperationBottom operation = (OperationBottom) result;
			if (operation != null
					&& !TextUtils.isEmpty(operation.getBookshelfSlotsId())) {
				banner.operationManager = new OperationManager();
				// The old row is deleted only when the banner loaded a record with a slot id;
				// otherwise the new record is inserted without a delete.
				if (banner.operationBottom != null
						&& !TextUtils.isEmpty(banner.operationBottom.getBookshelfSlotsId())) {
					banner.operationManager.deleteOperation();
				}
				banner.operationManager.insertOperation(operation);
				banner.cacheImage(operation.getPicUrl());
			}
		}
		return null;
	}
}
