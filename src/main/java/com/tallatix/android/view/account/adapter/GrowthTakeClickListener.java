/*
 * Click handler for a growth row's claim button. It drops taps that arrive within 500 ms of the
 * last accepted one, with the timestamp kept on the adapter so the check spans all rows. An
 * accepted tap is logged to two analytics trackers. Unless a claim is already in flight, it marks
 * the adapter as requesting and submits a RankGrowthTake for this row's level, with
 * GrowthTakeCallback handling the answer.
 */
package com.tallatix.android.view.account.adapter;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.json.RankGrowthTake;
import com.tallatix.android.model.json.result.RankGrowthResultInfo;
import com.umeng.analytics.MobclickAgent;

class GrowthTakeClickListener implements View.OnClickListener {
    final Integer growthLevel;
    final RankGrowthResultInfo info;
    final RankGrowthAdapter.RankGrowthHolder holder;
    final RankGrowthAdapter outer;

    GrowthTakeClickListener(RankGrowthAdapter outer, Integer growthLevel, RankGrowthResultInfo info,
                            RankGrowthAdapter.RankGrowthHolder holder) {
        this.outer = outer;
        this.growthLevel = growthLevel;
        this.info = info;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        long dateLong = CommonUtil.getCurrentTime();
        if ((dateLong - outer.clickTime) >= 500) {
            outer.clickTime = dateLong;
            MobclickAgent.onEvent(ApplicationData.instance, "grade_lv_get");
            EventTracker.INSTANCE.trackEvent("grade_lv_get",false);
            // requesting stays true until GrowthTakeCallback clears it, so a second claim cannot
            // start from any row while one is pending.
            if (!outer.requesting) {
                outer.requesting = true;

                RankGrowthTake growthTake = new RankGrowthTake();
                growthTake.setLevel(growthLevel);

                new UserTaskManager().submitBean(new GrowthTakeCallback(this), growthTake, outer.activity, null,
                        false, false, false, true, true);
            }
        }
    }
}
