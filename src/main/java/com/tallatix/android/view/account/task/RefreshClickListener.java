/*
 * Handles taps on the growth task list's failure layout: when online it asks the fragment to
 * refresh tasks, otherwise it only shows a network-error toast.
 */
package com.tallatix.android.view.account.task;

import android.view.View;

import com.tallatix.android.common.util.CommonUtil;

class RefreshClickListener implements View.OnClickListener {
    final TaskGrowthFragment fragment;

    @Override
    public void onClick(View view) {
        if (CommonUtil.getNetworkInfo().isConnectToNetwork()) {
            this.fragment.refreshTasks(false);
        } else {
            CommonUtil.showToast("网络异常，请检查网络！",
                    false);
        }
    }

    RefreshClickListener(TaskGrowthFragment taskGrowthFragment) {
        this.fragment = taskGrowthFragment;
    }
}
