package com.tallatix.android.view.bookshelf.action;

import android.text.TextUtils;
import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.task.ResultCallback;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.view.TDMainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Opens the cover page of the one selected book in the in-app browser. Analytics are sent only in
 * that case, and the folder view is refreshed before navigating. A book whose cover page address is
 * not known yet asks the server for it first.
 */
class DetailClickListener implements View.OnClickListener, ResultCallback {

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
            if (TextUtils.isEmpty(infos.get(0).getBookCoverPageUrl())) {
                new UserTaskManager().loadBookCover(TDMainActivity.instance, infos.get(0).getBookId(), this);
            } else {
                onResult(infos.get(0).getBookCoverPageUrl());
            }
        }
    }

    @Override
    public void onResult(Object url) {
        if (url != null) {
            TDMainActivity.instance.openBrowser(CommonUtil.formatUrl((String) url));
        }
    }
}
