/*
 * Holds three task lists, growth, user date and week, each built around the nested Task entry with
 * its texts, url, rewards and status. Task mixes fields it receives with one local flag that is
 * not serialized.
 */
package com.tallatix.android.model.json.result;

import java.util.ArrayList;

public class TaskData {
    /**
     * All three start as empty lists, so before any filling the getters return empty lists, not
     * null.
     */
    private ArrayList<Task> growthList = new ArrayList<Task>();
    private ArrayList<Task> userDateTasksList = new ArrayList<Task>();
    private ArrayList<Task> weekList = new ArrayList<Task>();

    public ArrayList<Task> getGrowthList() {
        return growthList;
    }

    public ArrayList<Task> getUserDateTasksList() {
        return userDateTasksList;
    }

    public ArrayList<Task> getWeekList() {
        return weekList;
    }

    /**
     * A single task; the int rewards and status read 0 when unassigned.
     */
    public static class Task {
        private int id;
        private String taskName;
        private String viceTitle;
        /**
         * Starts as an empty string rather than null, unlike finishProgress and the other strings,
         * which start null.
         */
        private String finishCondition = "";
        private String finishProgress;
        private String url;
        private int tadou;
        private int score;
        private int growth;
        /**
         * Has a setter, unlike the other received fields, so a task's status can be changed in
         * place.
         */
        private int taskStatus;
        /**
         * Transient, so it is not serialized with the task. It is local state set through
         * setProgress and is false by default.
         */
        private transient boolean progress;

        public int getId() {
            return id;
        }

        public String getTaskName() {
            return taskName;
        }

        public String getViceTitle() {
            return viceTitle;
        }

        public String getFinishCondition() {
            return finishCondition;
        }

        public String getFinishProgress() {
            return finishProgress;
        }

        public String getUrl() {
            return url;
        }

        public int getTadou() {
            return tadou;
        }

        public int getScore() {
            return score;
        }

        public int getGrowth() {
            return growth;
        }

        public int getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(int taskStatus) {
            this.taskStatus = taskStatus;
        }

        public boolean getProgress() {
            return progress;
        }

        /**
         * Changes only this instance; nothing here writes it back to the lists.
         */
        public void setProgress(boolean progress) {
            this.progress = progress;
        }
    }
}
