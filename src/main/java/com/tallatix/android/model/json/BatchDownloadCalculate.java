/*
 * Request bean for the batch calculate endpoint: bookId and chapterIds are write-only parameters,
 * and data carries the calculated result.
 */
package com.tallatix.android.model.json;

import com.tallatix.android.model.json.result.BatchDownloadCalculateResultInfo;

public class BatchDownloadCalculate extends BaseBeen {
    private String bookId;
    /**
     * chapterIds is a single String, so several ids have to be joined into it before the call.
     */
    private String chapterIds;
    private Data data;

    @Override
    public String getUrl() {
        return "/ci/book/batch/calculate";
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterIds(String chapterIds) {
        this.chapterIds = chapterIds;
    }

    public Data getData() {
        return data;
    }

    /**
     * Data only nests the result; check getData for null before calling getCalculateResult.
     */
    public static class Data {
        private BatchDownloadCalculateResultInfo calculateResult;

        public BatchDownloadCalculateResultInfo getCalculateResult() {
            return calculateResult;
        }
    }
}
