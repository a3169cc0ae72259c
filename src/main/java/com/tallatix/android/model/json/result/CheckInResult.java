/*
 * Weekly check-in reply: a list of WeekBean day entries plus a gift info string.
 */
package com.tallatix.android.model.json.result;

import java.util.List;

public class CheckInResult {
    private List<WeekBean> week;
    private String giftinfo;

    public List<WeekBean> getWeek() {
        return week;
    }

    public String getGiftinfo() {
        return giftinfo;
    }

    /**
     * One day of the week with its day number, status, gift type and count. Status is the only
     * field with a setter, so a caller can update a day in place.
     */
    public static class WeekBean {
        private int weekDayNum;
        private int status;
        private int giftType;
        private int num;

        public int getWeekDayNum() {
            return weekDayNum;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getGiftType() {
            return giftType;
        }

        public int getNum() {
            return num;
        }
    }
}
