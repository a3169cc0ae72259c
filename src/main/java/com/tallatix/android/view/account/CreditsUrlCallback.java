/*
 * Opens the credits page URL returned by the server in CreditsActivity. A valid reply with a null
 * URL opens the bundled asset error page instead. A wrong type, a null reply, a code other than
 * 100 or null data shows a retry toast and opens nothing.
 */
package com.tallatix.android.view.account;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.CreditsUrl;
import com.tallatix.android.model.json.result.CreditsUrlResult;

class CreditsUrlCallback implements CallBackInterface {
    final CreditsActivity activity;
    CreditsUrlCallback(CreditsActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object callBack(Object obj) {
        String s = "file:///android_asset/pages/error_page.html";
        try {
            CreditsUrl creditsurl = (CreditsUrl) obj;
            if (obj == null) {
                throw new Exception();
            }
            if (creditsurl.getCode() != 100) {
                throw new Exception();
            }
            if (creditsurl.getData() == null) {
                throw new Exception();
            }
            CreditsUrlResult creditsurlresult = creditsurl.getData();
            // Example: with data present but url null, s stays the asset error page, so openUrl
            // still runs.
            if (creditsurlresult.getUrl() != null) {
                s = creditsurlresult.getUrl();
            }
            this.activity.openUrl(s);
        } catch (Exception e) {
            CommonUtil.showToast("获取失败，请重试！", false);
        }
        return null;
    }
}
