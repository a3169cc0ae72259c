/*
 * Receives the Umeng share outcome for the popup. Success closes it, shows a toast and reports the
 * share; an error goes to the popup's own failure handling; a cancel closes it with a toast and
 * reports nothing.
 */
package com.tallatix.android.view.customControls;

import com.tallatix.android.common.util.CommonUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Result of every share started from the popup: a finished share is reported as a done task.
 */
class ShareResultListener implements UMShareListener {
    final ShareBookPopup shareDialog;

    ShareResultListener(ShareBookPopup shareBookPopup) {
        shareDialog = shareBookPopup;
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        shareDialog.dismiss();
        CommonUtil.showToast("分享成功", false);
        shareDialog.reportShareFinish();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        shareDialog.onShareFailed(t);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        shareDialog.dismiss();
        CommonUtil.showToast("分享已取消", false);
    }
}
