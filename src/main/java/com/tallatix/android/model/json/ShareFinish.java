/*
 * Bean for the share finish endpoint that carries an activity type and a task id. Neither has a
 * getter here; task_id defaults to 0 and activity_type to null.
 */
package com.tallatix.android.model.json;

public class ShareFinish extends BaseBeen {
    private String activity_type;
    private int task_id;

    @Override
    public String getUrl() {
        return "/ci/user/share/finish";
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }
}
