/*
 * Handles the server answer to a level-reward claim started by RewardClaimClickListener, updating
 * that listener's views and the activity's level-up dialog. A RankGrowthTake with code 100 shows
 * the gift details, closes the dialog and writes the claimed level into the cached user info. Any
 * other code swaps the progress view for a text result. A null or other-typed answer rolls the
 * claim back.
 */
package com.tallatix.android.view;

import android.view.View;

import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.common.util.CacheUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.RankGrowthTake;
import com.tallatix.android.model.json.result.UserInfoResult;

import java.util.List;

class RewardClaimCallback implements CallBackInterface {
    final RewardClaimClickListener claimer;

    RewardClaimCallback(RewardClaimClickListener claimer) {
        this.claimer = claimer;
    }

    @Override
    public Object callBack(Object objects) {
        // Anything that is not a RankGrowthTake, including null, takes the network-failure branch.
        if (objects != null && objects instanceof RankGrowthTake) {
            RankGrowthTake response = (RankGrowthTake) objects;
            switch (response.getCode()) {
                case 100:
                    List<BookInfo> bookList = response.getData().getBooks();
                    String level = response.getData().getName();
                    int bead = response.getData().getTadou();
                    int giftTicket = response.getData().getScore();
                    AppUiHelper.showGrowthGiftDetail(TDMainActivity.instance, bookList, level, bead, giftTicket, claimer.level);
                    // The field is nulled after dismissing, so DismissDialogClickListener's null
                    // check skips the dialog later.
                    claimer.mainActivity.levelUpDialog.dismiss();
                    claimer.mainActivity.levelUpDialog = null;
                    UserInfoResult u = (UserInfoResult) CacheUtil.readObject(AppConstants.APP_DATA_PATH, "UserInfoLayout_USER_INFO", UserInfoResult.class);
                    if (u != null) {
                        // levelText must parse as an integer for Integer.valueOf, and the cache is
                        // rewritten only when a UserInfoResult was read back.
                        u.userMap.growUpLev = Integer.valueOf(claimer.levelText);
                        CacheUtil.saveObject(u, AppConstants.APP_DATA_PATH, "UserInfoLayout_USER_INFO");
                    }
                    break;
                default:
                    claimer.progressView.setVisibility(View.GONE);
                    claimer.resultView.setVisibility(View.VISIBLE);
                    claimer.resultText.setText("别着急，奖励可在“个人中心-我的等级”页面中领取哦！");
                    break;
            }
        } else {
            // 隐藏rewardView
            claimer.rewardView.setVisibility(View.GONE);
            // 恢复按钮
            claimer.claimButton.setText("领取等级奖励");
            // 提示网络异常
            CommonUtil.showToast("网络异常，请连接网络后重试", false);
            // Clearing claimed lets the listener's onClick send a new request on the next tap.
            claimer.claimed = false;
        }
        return null;
    }
}
