/*
 * Shares the selected book from the folder edit controls. Analytics events are recorded on every
 * click. The selection is reset and CommonUtil.shareBook is called only when exactly one book is
 * selected.
 */
package com.tallatix.android.view.bookshelf.action;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.BookInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

class ShareClickListener implements View.OnClickListener {

    final BookShelfFolderController owner;
    final Context context;

    ShareClickListener(BookShelfFolderController controller, Context context) {
        this.owner = controller;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        List<BookInfo> infos = this.owner.bookShelfManager.getSelectedBooks();
        MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_suspend_edit_share");
        EventTracker.INSTANCE.trackEvent("bookshelf_suspend_edit_share", false);
        if (this.owner.bookShelfManager.getSelectedBooks() != null
                && infos.size() == 1) {
            this.owner.resetSelection();
            // The stored context is cast to Activity here, so the listener must be built with an
            // Activity.
            CommonUtil.shareBook(infos.get(0),
                    (Activity)this.context,this.owner.bookShelfManager,null,1);
        }
    }
}
