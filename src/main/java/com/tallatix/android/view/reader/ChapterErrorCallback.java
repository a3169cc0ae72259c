/*
 * Handles the server reply to a chapter error report for ChapterErrorActivity: null means the
 * request got no result, a ChapterErrorBean carries a message to toast, and any other object shows
 * a fixed failure toast.
 */
package com.tallatix.android.view.reader;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.ChapterErrorBean;

class ChapterErrorCallback implements CallBackInterface {
    final ChapterErrorActivity activity;

    ChapterErrorCallback(ChapterErrorActivity chapterErrorActivity) {
        activity = chapterErrorActivity;

    }

    @Override
    public Object callBack(Object obj) {

        if (obj != null) {
            if (obj instanceof ChapterErrorBean) {
                ChapterErrorBean bean = (ChapterErrorBean) obj;
                CommonUtil.showToast(bean.getMessage(), false);
                // Only code 100 closes the activity; any other code leaves it open after the
                // toast.
                if (bean.getCode() == 100) {
                    activity.finish();
                }
            } else {
                CommonUtil.showToast("提交失败，请稍后重试！", false);
            }

        } else {
            CommonUtil.showToast("网络异常，请检查网络！", false);
        }

        return null;
    }
}
