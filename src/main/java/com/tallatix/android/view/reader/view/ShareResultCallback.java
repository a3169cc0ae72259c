/*
 * Completes a share after the verification request returns. It acts only on a non-null result
 * while sharing is enabled on the owner. If the stored token is empty, it opens the authorize
 * page. Otherwise it builds a status from the listener's share text plus a fixed hashtag and posts
 * it.
 */
package com.tallatix.android.view.reader.view;

import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.model.CallBackInterface;

import java.net.URLEncoder;

class ShareResultCallback implements CallBackInterface {
    final ShareSubmitListener parent;
    final String accessToken;

    ShareResultCallback(ShareSubmitListener submitListener, String token) {
        this.parent = submitListener;
        this.accessToken = token;
    }

    @Override
    public Object callBack(Object callbackValue) {
        if (callbackValue != null && parent.owner.shareEnabled) {
            if ("".equals(accessToken)) {
                parent.owner.activity.openUrl(AppConstants.WEIBO_AUTHORIZE_URL);
            } else {
                String hashtag = "\u3010\u6765\u81ea\uff1a#\u5854\u8bfb#\u3011";
                String shareText = parent.shareText;
                // keep the status within 140 characters including the hashtag
                if (shareText.length() >= 140 - hashtag.length()) {
                    // The hashtag is 9 characters, so text of 131 or more is cut to 131: a
                    // 200-character excerpt becomes 131, and the status is exactly 140.
                    shareText = shareText.substring(0, 140 - hashtag.length());
                }
                // Only the status value is URL-encoded; the token is inserted as it is.
                String params = "format=json&access_token=" + accessToken + "&status=" + URLEncoder.encode(shareText + hashtag);
                new UserTaskManager().postWeiboStatus(parent.owner.activity, params, parent.shareUrl);
            }
        }
        return null;
    }
}
