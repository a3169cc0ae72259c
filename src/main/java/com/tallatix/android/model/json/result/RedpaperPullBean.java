/*
 * Bean for the red paper pull endpoint: setPacketid names the packet as a long, and getData
 * returns a status, a receive count and a type string.
 */
package com.tallatix.android.model.json.result;

import com.tallatix.android.model.json.BaseBeen;

public class RedpaperPullBean extends BaseBeen {
    private long packetid;
    private Data data;

    @Override
    public String getUrl() {
        return "/ci/book/redpaper/pull";
    }

    public void setPacketid(long packetid) {
        this.packetid = packetid;
    }

    public Data getData() {
        return data;
    }

    /**
     * status and receive_num read 0 when unset; type stays null.
     */
    public static class Data {
        private int status;
        private int receive_num;
        private String type;

        public int getStatus() {
            return status;
        }

        public int getReceive_num() {
            return receive_num;
        }

        public String getType() {
            return type;
        }
    }
}
