/*
 * Bean for the task add endpoint: setTaskId sets the task to send, and getData returns the granted
 * tadou, score and growth.
 */
package com.tallatix.android.model.json;

public class TaskGet extends BaseBeen {
    private String taskid;
    private Data data;

    @Override
    public String getUrl() {
        return "/ci/user/task/add";
    }

    public String getTaskId() {
        return taskid;
    }

    public void setTaskId(String taskid) {
        this.taskid = taskid;
    }

    public Data getData() {
        return data;
    }

    /**
     * All three counts are ints, so any count that is never assigned reads 0, never null.
     */
    public static class Data {
        private int tadou;
        private int score;
        private int growth;

        public int getTadou() {
            return tadou;
        }

        public int getScore() {
            return score;
        }

        public int getGrowth() {
            return growth;
        }
    }
}
