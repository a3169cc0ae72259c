/*
 * Bean for the red paper get endpoint: setBookId names the book, and getData returns a packet id
 * and nextMayBeCanGet. Both are longs that read 0 when unset.
 */
package com.tallatix.android.model.json.result;

import com.tallatix.android.model.json.BaseBeen;

public class RedpaperGetBean extends BaseBeen {
    private String bookId;
    private Data data;

    @Override
    public String getUrl() {
        return "/ci/book/redpaper/get";
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private long packetid;
        private long nextMayBeCanGet;

        public long getPacketid() {
            return packetid;
        }

        public long getNextMayBeCanGet() {
            return nextMayBeCanGet;
        }
    }
}
