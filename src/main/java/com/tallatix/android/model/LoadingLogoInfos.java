/*
 * Holds a ResponseInfo status and a list of Logo splash entries. Only responseInfo has a setter.
 * Nothing in this file assigns logoList or any Logo field, so they stay null or zero unless
 * something outside these methods fills them.
 */
package com.tallatix.android.model;

import java.util.List;

public class LoadingLogoInfos {
    private ResponseInfo responseInfo;
    private List<Logo> logoList;

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    /**
     * Returns null while no list has been filled.
     */
    public List<Logo> getLogoList() {
        return logoList;
    }

    /**
     * One splash picture and the times (milliseconds) it may show between, how long it shows and
     * the page a tap on it opens.
     */
    public static class Logo {
        private String picUrl;
        /**
         * The time fields default to 0, and nothing here checks that startTime comes before
         * stopTime.
         */
        private long startTime;
        private long stopTime;
        private long displayTime;
        private String visitLink;

        public String getPicUrl() {
            return picUrl;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getStopTime() {
            return stopTime;
        }

        public long getDisplayTime() {
            return displayTime;
        }

        public String getVisitLink() {
            return visitLink;
        }
    }
}
