/*
 * Request bean for the task-tag endpoint: getUrl returns a fixed path, taskid is the one
 * parameter, and code and message come from BaseBeen.
 */
package com.tallatix.android.model;

import com.tallatix.android.model.json.BaseBeen;

public class TaskTagBean extends BaseBeen {
    private String taskid;

    @Override
    public String getUrl() {
        return "/ci/user/task/getInitTaskTag";
    }

    public String getTaskId() {
        return taskid;
    }

    public void setTaskId(String taskid) {
        this.taskid = taskid;
    }
}
