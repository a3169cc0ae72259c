/*
 * Posts the form to the Weibo status URL through the api service, then shows a success or failure
 * toast from the outcome.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CommonUtil;

import java.net.URLEncoder;

/**
 * Posts a Weibo status (the form in params, whose status text ends the form) with the shared
 * link added to the text.
 */
class StatusPostTask extends ApiAsyncTask {
    final UserTaskManager owner;
    final String params;
    final String shareUrl;

    StatusPostTask(UserTaskManager owner, Activity activity, String params, String shareUrl) {
        super(activity);
        this.owner = owner;
        this.params = params;
        this.shareUrl = shareUrl;
    }

    @Override
    public Object doInBackground() throws Exception {
        String answer = owner.apiService.postForm(AppConstants.WEIBO_UPDATE_STATUS_URL,
                params + URLEncoder.encode(" " + shareUrl, "UTF-8"));
        // Success needs both a non-null answer and a 200 in HttpRequester's last recorded response
        // code.
        return answer != null && HttpRequester.lastResponseCode == 200;
    }

    @Override
    public void onPostExecute(Object result) {
        CommonUtil.showToast((Boolean) result ? "分享成功" : "分享失败", false);
    }
}
