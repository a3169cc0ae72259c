/*
 * Request bean for the batch list endpoint. bookId is its only parameter, and the nested Data
 * carries a maxnum int, the chapter entries and the BookInfo.
 */
package com.tallatix.android.model.json;

import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.json.result.BatchDownloadListResultInfo;

import java.util.List;

public class BatchDownloadList extends BaseBeen {
    private String bookId;
    private Data data;

    @Override
    public String getUrl() {
        return "/ci/book/batch/list";
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * maxnum defaults to 0 when it is absent, and nothing here checks it against the size of
         * the chapters list.
         */
        private int maxnum;
        /**
         * chapters may be null, so check it before iterating.
         */
        private List<BatchDownloadListResultInfo> chapters;
        private BookInfo bookInfo;

        public int getMaxnum() {
            return maxnum;
        }

        public List<BatchDownloadListResultInfo> getChapters() {
            return chapters;
        }

        public BookInfo getBookInfo() {
            return bookInfo;
        }
    }
}
