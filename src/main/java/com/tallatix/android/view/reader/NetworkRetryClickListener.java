/*
 * On click, retries a failed chapter load when the device is online; offline, it shows a toast
 * instead.
 */
package com.tallatix.android.view.reader;

import android.view.View;

import com.tallatix.android.common.util.CommonUtil;

class NetworkRetryClickListener implements View.OnClickListener {
    final BookActivity activity;

    NetworkRetryClickListener(final BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        try {
            if (CommonUtil.getNetworkInfo().isConnectToNetwork()) {
                // Both conditions must hold, so the click does nothing if a chapter is loaded or
                // no error page is showing.
                if (!this.activity.chapterLoaded && this.activity.readerView.errorShown) {
                    this.activity.reloadChapter();
                }
            } else {
                CommonUtil.showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01", false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
