/*
 * Handles a tap on the promo strip's banner. When the banner has a URL, the held callback receives
 * 1 and the URL opens through the main activity's browser; without a URL the tap does nothing.
 */
package com.tallatix.android.view.bookshelf.action;

import android.text.TextUtils;
import android.view.View;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.OperationTop;
import com.tallatix.android.view.TDMainActivity;

/**
 * The banner of the pull-down promo strip: the shelf leaves edit mode and the banner's page opens.
 */
class OperationBannerClickListener implements View.OnClickListener {
    final CallBackInterface callBack;
    final OperationTop operationTop;

    OperationBannerClickListener(CallBackInterface callBack, OperationTop operationTop) {
        this.callBack = callBack;
        this.operationTop = operationTop;
    }

    @Override
    public void onClick(View v) {
        // An empty or null URL skips both steps, so the callback does not fire either.
        if (!TextUtils.isEmpty(operationTop.getUrl())) {
            callBack.callBack(1);
            TDMainActivity.instance.openBrowser(operationTop.getUrl());
        }
    }
}
