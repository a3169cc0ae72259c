/*
 * Makes the load-failure view retry: a click reloads the weekly list through the fragment's
 * refreshTasks when a network is connected, and shows a network-error toast otherwise.
 */
package com.tallatix.android.view.account.task;

import android.view.View;

import com.tallatix.android.common.util.CommonUtil;

class RetryClickListener implements View.OnClickListener {

    final WeeklyTaskFragment owner;

    RetryClickListener(WeeklyTaskFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (CommonUtil.getNetworkInfo().isConnectToNetwork()) {
            owner.refreshTasks(false);
        } else {
            CommonUtil.showToast("网络异常，请检查网络！", false);
        }
    }
}
