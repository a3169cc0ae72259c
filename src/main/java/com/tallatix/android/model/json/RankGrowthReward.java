/*
 * Bean for the growth reward endpoint; setTask_id sets the task to send, which is 0 by default.
 */
package com.tallatix.android.model.json;

public class RankGrowthReward extends BaseBeen {
    private int task_id;

    @Override
    public String getUrl() {
        return "/ci/user/growth/reward";
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }
}
