/*
 * Bean for the task list endpoint with one settable task id string, which is null until setTaskId
 * is called.
 */
package com.tallatix.android.model.json;

public class TaskBean extends BaseBeen {
    private String taskid;

    @Override
    public String getUrl() {
        return "/ci/user/task/getTaskList";
    }

    public String getTaskId() {
        return taskid;
    }

    public void setTaskId(String taskid) {
        this.taskid = taskid;
    }
}
