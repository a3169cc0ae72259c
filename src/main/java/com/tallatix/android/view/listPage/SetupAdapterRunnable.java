/*
 * Installs a ChildCommentAdapter whose cell height is the screen space left after the status bar,
 * a fixed 104dp and the header. Because it reads headerView.getHeight(), it must run after the
 * header has been laid out.
 */
package com.tallatix.android.view.listPage;

import android.widget.ListView;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.view.listPage.adapter.ChildCommentAdapter;

class SetupAdapterRunnable implements Runnable {
    final ChildCommentListActivity activity;
    final ListView listView;

    SetupAdapterRunnable(ChildCommentListActivity activity, ListView lv) {
        this.activity = activity;
        this.listView = lv;
    }

    @Override
    public void run() {
        // For example, a 1920px screen with a 60px status bar, 104dp at 3x density (312px) and a
        // 200px header gives 1348.
        int mCellHeight = CommonUtil.getScreenHeight() - CommonUtil.getStatusBarHeight(activity) - CommonUtil.dpToPx(104.0F) - activity.headerView.getHeight();
        listView.setAdapter(new ChildCommentAdapter(null, activity.themeNum, mCellHeight));
        activity.listView.setTheme(-1);
        listView.setOnItemClickListener(activity.new ReloadItemClickListener());
    }
}
