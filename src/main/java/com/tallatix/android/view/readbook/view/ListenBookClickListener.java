/*
 * Starts listening to the book only when Build.VERSION.SDK, parsed as an integer, is above 10 (API
 * 11 or newer). Otherwise it shows a toast that the system version is too low.
 */
package com.tallatix.android.view.readbook.view;

import android.os.Build;
import android.view.View;

import com.tallatix.android.common.util.CommonUtil;

class ListenBookClickListener implements android.view.View.OnClickListener {
    final MyBookDialogManager manager;

    ListenBookClickListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        // 听书
        if (Integer.parseInt(Build.VERSION.SDK) > 10) {
            manager.activity.startListenBook();
        } else {
            CommonUtil.showToast("您的系统版本低，暂时不支持听书。", true);
        }
        // This sits outside the if, so the menus close whether or not listening started.
        manager.dismissAll(true);
    }
}
