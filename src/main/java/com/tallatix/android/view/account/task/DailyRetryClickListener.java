/*
 * Serves as the click handler of a DailyTaskPage's retry view. On a tap it checks connectivity
 * through CommonUtil and, when online, asks the page to reload its task list, passing false.
 */
package com.tallatix.android.view.account.task;

import android.view.View;

import com.tallatix.android.common.util.CommonUtil;

/**
 * Retry tap on the fail view. It reloads only when online; otherwise it shows a toast and the fail
 * view stays.
 */
final class DailyRetryClickListener implements View.OnClickListener {

    final DailyTaskPage page;

    DailyRetryClickListener(DailyTaskPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtil.getNetworkInfo().isConnectToNetwork()) {
            page.refreshTasks(false);
        } else {
            CommonUtil.showToast("网络异常，请检查网络！", false);
        }
    }
}
