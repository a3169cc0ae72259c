/*
 * When the share popup closes, sends two return events to both MobclickAgent and EventTracker,
 * then calls onShareDismissed on the bookshelf data source. Both events fire on every dismiss, and
 * the null check lets the listener be built without a data source.
 */
package com.tallatix.android.common.util;

import android.widget.PopupWindow;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.view.bookshelf.action.BookShelfDataSource;
import com.umeng.analytics.MobclickAgent;

/**
 * 分享弹窗关闭时的监听类
 * */
final class ShareDismissListener implements PopupWindow.OnDismissListener {
	final BookShelfDataSource bookshelfView;

	ShareDismissListener(BookShelfDataSource bookshelfView) {
		this.bookshelfView = bookshelfView;
	}

	@Override
	public void onDismiss() {
		MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_suspend_edit_share_return");
		MobclickAgent.onEvent(ApplicationData.instance, "reader_holddown_share_return");
		EventTracker.INSTANCE.trackEvent("bookshelf_suspend_edit_share_return", false);
		EventTracker.INSTANCE.trackEvent("reader_holddown_share_return", false);
		if(bookshelfView != null){
			bookshelfView.onShareDismissed();
		}
	}

}
