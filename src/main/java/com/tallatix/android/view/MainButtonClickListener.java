/*
 * Click handler that asks TDMainActivity to remove its guide view through removeGuideView.
 */
package com.tallatix.android.view;

import android.view.View;

/**
 * 引导页面点击开始监听
 */
class MainButtonClickListener implements View.OnClickListener {

    final TDMainActivity activity;

    MainButtonClickListener(TDMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.removeGuideView();
    }
}
