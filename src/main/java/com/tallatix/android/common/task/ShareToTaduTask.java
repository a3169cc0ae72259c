/*
 * Posts a digest made of title, content, link and image URL through owner.apiService.addDigest and
 * reports the result with a toast. postShare retries once after a silent re-login on status 152
 * and turns any exception into a null response, so exceptions never leave doInBackground.
 * onShareResult shows the success toast and calls the optional callback only for status 100; null
 * or any other status shows the failure toast.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ResponseInfo;

class ShareToTaduTask extends ApiAsyncTask {

    final UserTaskManager owner;
    final CallBackInterface callback;
    final String title;
    final String content;
    final String link;
    final String imageUrl;

    /**
     * 分享任务
     *
     */
    ShareToTaduTask(UserTaskManager owner, final Activity activity, final String title, final String content, final String link, final String imageUrl, final CallBackInterface callback) {
        // Uses the single-argument superclass constructor, so no message or dialog settings are
        // passed.
        super(activity);
        this.owner = owner;
        this.title = title;
        this.content = content;
        this.link = link;
        this.imageUrl = imageUrl;
        this.callback = callback;
    }

    @Override
    public void onPostExecute(Object result) {
        onShareResult((ResponseInfo) result);
    }

    @Override
    public Object doInBackground() throws Exception {
        return postShare();
    }

    public ResponseInfo postShare() throws Exception {
        ResponseInfo response = null;
        try {
            response = owner.apiService.addDigest(title, content, link, imageUrl);
            // Status 152 logs in again and retries once. A second non-100 result shows the
            // failure toast.
            if (response.getStatus() == 152) {
                owner.autoLoginSilently();
                response = owner.apiService.addDigest(title, content, link, imageUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    /**
     * 处理分享结果
     *
     */
    public void onShareResult(ResponseInfo response) {
        // On success the callback receives the ResponseInfo itself; it is never called on failure.
        if (response != null && response.getStatus() == 100) {
            CommonUtil.showToast(R.string.dialog_share_to_tadu_success, false);
            if (callback != null)
                callback.callBack(response);
        } else
            CommonUtil.showToast(R.string.dialog_share_to_tadu_faild, false);
    }
}
