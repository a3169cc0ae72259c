/*
 * Finishes a QQ book share after the server returns the book's intro text. On a BookIntroShare
 * reply with code 200, it shares the book name, a "#好书推荐#" line holding the server message, the
 * book URL and the cover through the popup's shared listener. Any other reply dismisses the popup
 * and shows a retry toast. It reads the popup's package-visible fields, so it must stay in the
 * same package.
 */
package com.tallatix.android.view.customControls;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.BookIntroShare;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareCallback implements CallBackInterface {
    final ShareBookPopup shareDialog;

    ShareCallback(ShareBookPopup shareBookPopup) {
        shareDialog = shareBookPopup;
    }

    @Override
    public Object callBack(Object param) {
        if (param instanceof BookIntroShare) {
            BookIntroShare sh = (BookIntroShare) param;
            // The null check cannot pass after instanceof, so only a code other than 200 reaches
            // this branch.
            if (sh == null || sh.getCode() != 200) {
                shareDialog.dismiss();
                CommonUtil.showToast("获取数据失败，请重试", false);
            } else {
                new ShareAction(shareDialog.activity)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareDialog.shareListener)
                        .withTitle(shareDialog.bookInfo.getBookName())
                        .withText("#好书推荐#" + shareDialog.bookInfo.getBookName() + "：" + sh.getMessage())
                        .withTargetUrl(shareDialog.shareUrlBase + "wechatcircle&share=" + CommonUtil.getShareParam())
                        .withExtra(shareDialog.getImageOrDefault(shareDialog.shareImage))
                        .withMedia(shareDialog.shareImage)
                        .share();
            }
        } else {
            shareDialog.dismiss();
            CommonUtil.showToast("获取数据失败，请重试", false);
        }
        // The return value is not used to carry anything; the result is reported only through the
        // share or the toast.
        return null;
    }
}
