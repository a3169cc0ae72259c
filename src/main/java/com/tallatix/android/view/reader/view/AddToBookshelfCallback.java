/*
 * Runs after the first reward submission made by AddToBookshelfListener completes, and submits a
 * second reward with task id 13 through the same UserTaskManager, ignoring the value it receives.
 */
package com.tallatix.android.view.reader.view;

import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.RankGrowthReward;

class AddToBookshelfCallback implements CallBackInterface {
    final AddToBookshelfListener parent;
    final UserTaskManager task;

    AddToBookshelfCallback(AddToBookshelfListener outerListener, UserTaskManager userTask) {
        this.parent = outerListener;
        this.task = userTask;
    }

    @Override
    public Object callBack(Object callbackValue) {
        RankGrowthReward shareReward = new RankGrowthReward();
        shareReward.setTask_id(13);
        // No callback is passed, so this second submission ends the chain; the activity comes from
        // the parent listener.
        task.submitBean(null, shareReward, parent.activity, null, false, false, false, false, true);
        return null;
    }
}
