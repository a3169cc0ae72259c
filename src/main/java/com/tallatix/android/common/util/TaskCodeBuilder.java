/*
 * Builds a comma-separated string of completed task codes from stored preferences, always starting
 * with "7". getAllTaskCodes appends the basic, daily and weekly groups in that order, while each
 * other getter appends one group. Each completed task adds ",<code>", so with nothing done the
 * result is just "7", and night mode plus 30 minutes read today gives "7,16,6". Basic tasks are
 * stored flags; daily tasks compare a stored date string with CommonUtil.getTodayDate, and the
 * weekly task checks a stored timestamp with isCurrentWeek.
 */
package com.tallatix.android.common.util;

public class TaskCodeBuilder {
    private static TaskCodeBuilder instance = null;

    private TaskCodeBuilder() {
    }

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static TaskCodeBuilder getInstance() {
        if (instance == null) {
            instance = new TaskCodeBuilder();
        }
        return instance;
    }

    public String getAllTaskCodes() {
        StringBuilder sb = new StringBuilder();
        sb.append("7");
        sb.append(collectBasicTasks());
        sb.append(collectDailyTasks());
        sb.append(collectWeeklyTasks());

        return sb.toString();
    }

    public String getBasicTaskCodes() {
        StringBuilder sb = new StringBuilder();
        sb.append("7");
        sb.append(collectBasicTasks());
        return sb.toString();
    }

    public String getDailyTaskCodes() {
        StringBuilder sb = new StringBuilder();
        sb.append("7");
        sb.append(collectDailyTasks());
        return sb.toString();
    }

    public String getWeeklyTaskCodes() {
        StringBuilder sb = new StringBuilder();
        sb.append("7");
        sb.append(collectWeeklyTasks());
        return sb.toString();
    }

    /**
     * 收集基础任务完成情况
     */
    private String collectBasicTasks() {
        StringBuilder sb = new StringBuilder();
        boolean result;
        // 夜间模式
        result = PreferenceUtil.getBoolean(PreferenceUtil.buildKey("task_night_mode"), false);
        if (result) {
            sb.append(",16");
        }

        // 更改阅读设置
        result = PreferenceUtil.getBoolean(PreferenceUtil.buildKey("task_readsetting"), false);
        if (result) {
            sb.append(",17");
        }

        // 批量下载
        result = PreferenceUtil.getBoolean(PreferenceUtil.buildKey("task_batch_download "), false);
        if (result) {
            sb.append(",20");
        }

        // 意见反馈
        result = PreferenceUtil.getBoolean(PreferenceUtil.buildKey("task_feed_back "), false);
        if (result) {
            sb.append(",18");
        }

        return sb.toString();
    }

    /**
     * 收集每日任务完成情况
     */
    private String collectDailyTasks() {
        StringBuilder sb = new StringBuilder();
        String today;
        boolean result = false;

        // 每日阅读满30分钟
        today = CommonUtil.getTodayDate();
        String readToday = PreferenceUtil.getString(PreferenceUtil.buildKey("totalTimeDate"), "");
        int totalTime = 0;
        // The stored total counts only if its date is today, so an earlier day's total never earns
        // the code.
        if (today.equals(readToday)) {
            totalTime = (int) (PreferenceUtil.getLong(PreferenceUtil.buildKey("totalForDate"), 0L) / 60);
        }
        // The stored value is divided by 60 before the check: 1850 gives 30 and earns ",6", while
        // 1799 gives 29 and does not.
        if (totalTime >= 30) {
            sb.append(",6");
        }

        // 今日已分享
        try {
            // If the lookup throws, result stays false and the task counts as not done today.
            result = PreferenceUtil.getString(PreferenceUtil.buildKey("shareFinish"), "").equals(CommonUtil.getTodayDate());
        } catch (Exception e) {
        }
        if (result) {
            sb.append(",8");
        }

        // 今日已打开书城
        result = false;
        try {
            result = PreferenceUtil.getString(PreferenceUtil.buildKey("task_open_bookstore "), "").equals(CommonUtil.getTodayDate());
        } catch (Exception e) {
        }
        if (result) {
            sb.append(",23");
        }

        result = false;
        try {
            result = PreferenceUtil.getString(PreferenceUtil.buildKey(PreferenceUtil.KEY_SUBSCRIBE_AUTHOR), "").equals(CommonUtil.getTodayDate());
        } catch (Exception e) {
        }
        if (result) {
            sb.append(",27");
        }

        // 今日已分享到书吧
        result = false;
        try {
            result = PreferenceUtil.getString(PreferenceUtil.buildKey("shareFinishBookBar"), "").equals(CommonUtil.getTodayDate());
        } catch (Exception e) {
        }
        if (result) {
            sb.append(",28");
        }

        return sb.toString();
    }

    /**
     * 收集每周任务完成情况
     *
     */
    private String collectWeeklyTasks() {
        StringBuilder sb = new StringBuilder();

        // 每周累计阅读满500分钟
        int totalTime = 0;
        long totalTimeWeek = PreferenceUtil.getLong(PreferenceUtil.buildKey("totalTimeWeek"), 0L);
        // The weekly total counts only while its stored timestamp falls in the current week.
        if (CommonUtil.isCurrentWeek(totalTimeWeek)) {
            totalTime = (int) (PreferenceUtil.getLong(PreferenceUtil.buildKey("totalForWeek"), 0L) / 60);
        }
        // Same division by 60: a stored 30000 gives 500 and earns ",24".
        if (totalTime >= 500) {
            sb.append(",24");
        }

        return sb.toString();
    }
}
