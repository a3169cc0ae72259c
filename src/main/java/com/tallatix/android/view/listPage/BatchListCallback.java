/*
 * Handles the batch-download list response by checking it, storing the batch limit and book info
 * on the activity, and passing the chapter list to the activity's LoadChaptersTask. Any failure,
 * including a wrong response type, swaps the loading view for the error view.
 */
package com.tallatix.android.view.listPage;

import android.os.Build;
import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.BatchDownloadList;
import com.tallatix.android.model.json.result.BatchDownloadListResultInfo;

import java.util.List;

class BatchListCallback implements CallBackInterface {
    final BatchDownloadActivity activity;
    BatchListCallback(BatchDownloadActivity activity) { this.activity = activity; }

    @Override
    public Object callBack(Object jsonObj) {
        try {
            BatchDownloadList chapterBean = (BatchDownloadList) jsonObj;
            // Only code 100 with non-null data counts as success; anything else throws into the
            // catch block, which shows the error view.
            if (chapterBean == null || chapterBean.getData() == null || chapterBean.getCode() != 100) {
                throw new Exception();

            }
            activity.maxNum = chapterBean.getData().getMaxnum();
            // A maxnum of 0 falls back to totalChapters; for example, maxnum 0 for a 250-chapter
            // book gives maxNum 250.
            if (activity.maxNum == 0) {
                activity.maxNum = activity.totalChapters;
            }

            // A limit of -1 shows tipView, and any other value hides it.
            if (activity.maxNum == -1) {
                activity.tipView.setVisibility(View.VISIBLE);
            } else {
                activity.tipView.setVisibility(View.GONE);
            }
            List<BatchDownloadListResultInfo> chapterInfos = chapterBean.getData().getChapters();
            activity.bookInfo = chapterBean.getData().getBookInfo();
            if (activity.bookInfo != null && activity.bookInfo.getBookCoverPageUrl() != null) {
                // The cover URL is normalized in place through CommonUtil.formatUrl.
                activity.bookInfo.setBookCoverPageUrl(CommonUtil.formatUrl(activity.bookInfo.getBookCoverPageUrl()));
            }
            // A null chapter list starts no task, and the loading view is left as it is here.
            if (chapterInfos != null) {
                // executeOnExecutor exists from API 11, so older devices fall back to plain
                // execute.
                if (Build.VERSION.SDK_INT < 11) {
                    activity.new LoadChaptersTask().execute(chapterInfos);
                } else {
                    activity.new LoadChaptersTask().executeOnExecutor(ApplicationData.instance.cachedExecutor, chapterInfos);
                }
            }
        } catch (Exception e) {
            activity.loadingView.setVisibility(View.GONE);
            activity.errorView.setVisibility(View.VISIBLE);
        }
        return null;
    }
}
