package com.tallatix.android.view.bookshelf.action;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.view.TDMainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Opens the cover page of the one selected book in the in-app browser. Analytics are sent only in
 * that case, and the folder view is refreshed before navigating.
 */
class DetailClickListener implements View.OnClickListener {

    final BookShelfFolderController owner;

    DetailClickListener(BookShelfFolderController controller) {
        this.owner = controller;
    }

    @Override
    public void onClick(View v) {
        List<BookInfo> infos = this.owner.bookShelfManager.getSelectedBooks();
        if (infos != null && infos.size() == 1) {
            MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_suspend_edit_detail");
            EventTracker.INSTANCE.trackEvent("bookshelf_suspend_edit_detail", false);
            this.owner.refreshFolderView();
            TDMainActivity.instance.openBrowser(
                    CommonUtil.formatUrl(infos.get(0).getBookCoverPageUrl()));
        }
    }
}
