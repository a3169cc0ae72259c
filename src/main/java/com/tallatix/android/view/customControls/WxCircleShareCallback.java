/*
 * Reads the book intro reply and, on success, starts a WeChat Moments share with the popup's image
 * and listener; any other reply dismisses and shows a failure toast.
 */
package com.tallatix.android.view.customControls;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.BookIntroShare;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Handles the intro reply requested by the Moments button for shareType 1 or 3, then starts that share.
 */
class WxCircleShareCallback implements CallBackInterface {
    final ShareBookPopup shareDialog;

    WxCircleShareCallback(ShareBookPopup shareBookPopup) {
        shareDialog = shareBookPopup;
    }

    @Override
    public Object callBack(Object param) {
        // Only code 200 counts; null or any other reply goes to the else branch.
        if (param instanceof BookIntroShare && ((BookIntroShare) param).getCode() == 200) {
            BookIntroShare sh = (BookIntroShare) param;
            // The whole message goes into the title, with the hashtag, book title and intro joined
            // without a separator, and the text is a single space; the link uses the same suffix
            // as the other platforms.
            new ShareAction(shareDialog.activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withTitle("#好书推荐#" + shareDialog.shareTitle + sh.getMessage())
                    .setCallback(shareDialog.shareListener)
                    .withText(" ")
                    .withTargetUrl(shareDialog.shareUrlBase + "wechatcircle&share=" + CommonUtil.getShareParam())
                    .withExtra(shareDialog.getImageOrDefault(shareDialog.shareImage))
                    .withMedia(shareDialog.shareImage)
                    .share();
        } else {
            // The popup is already closed; this cancels its loading dialog.
            shareDialog.dismiss();
            CommonUtil.showToast("获取数据失败，请重试", false);
        }
        return null;
    }
}
