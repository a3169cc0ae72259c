/*
 * Click handler for the level-up reward button. The first click logs the event to both trackers,
 * shows the reward view with a pending label and submits a RankGrowthTake for the stored level
 * through UserTaskManager. The views and activity it holds are read back by RewardClaimCallback
 * when the answer arrives.
 */
package com.tallatix.android.view;

import android.view.View;
import android.widget.TextView;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.model.json.RankGrowthTake;
import com.umeng.analytics.MobclickAgent;

class RewardClaimClickListener implements View.OnClickListener {
    final View rewardView;
    final String levelText;
    final int level;
    final TextView claimButton;
    final View progressView;
    final View resultView;
    final TextView resultText;
    final TDMainActivity mainActivity;
    /**
     * Blocks duplicate submissions. It is set before the request and cleared only by the
     * callback's failure branch, so after code 100 or any other code it stays set.
     */
    boolean claimed;

    RewardClaimClickListener(TDMainActivity activity, View rewardView, TextView claimButton, int level, String levelText, View progressView, View resultView, TextView resultText) {
        this.mainActivity = activity;
        this.rewardView = rewardView;
        this.claimButton = claimButton;
        this.level = level;
        this.levelText = levelText;
        this.progressView = progressView;
        this.resultView = resultView;
        this.resultText = resultText;
    }

    @Override
    public void onClick(View v) {
        if (!claimed) {
            MobclickAgent.onEvent(ApplicationData.instance,
                    "bookshelf_levelup_GetRewards");
            EventTracker.INSTANCE.trackEvent("bookshelf_levelup_GetRewards", false);
            // Set before submitting, so a second tap while the request is pending is ignored.
            claimed = true;
            rewardView.setVisibility(View.VISIBLE);
            claimButton.setText("领取中...");
            RankGrowthTake rgTake = new RankGrowthTake();
            rgTake.setLevel(level);
            UserTaskManager um = new UserTaskManager();
            um.submitBean(new RewardClaimCallback(this), rgTake, TDMainActivity.instance, null, false, false, false, true, true);
        }
    }
}
