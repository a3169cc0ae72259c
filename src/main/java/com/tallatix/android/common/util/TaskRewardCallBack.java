/*
 * Completes a reward claim started by TaskRewardClickListener, reading and writing that listener's
 * views and claiming flag. A TaskGet result is dispatched on its code; anything else, including
 * null, is treated as a network failure.
 */
package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.TaskGet;
import com.tallatix.android.model.json.result.UserInfoResult;

class TaskRewardCallBack implements CallBackInterface {
        final TaskRewardClickListener holder;

        TaskRewardCallBack(TaskRewardClickListener holder) {
            this.holder = holder;
        }

        @Override
        public Object callBack(Object result) {
            if (result != null && result instanceof TaskGet) {
                TaskGet taskGet = (TaskGet) result;

                switch (taskGet.getCode()) {
                    case 100:
                        //更新用户信息
                        UserInfoResult infoResult = (UserInfoResult) CacheUtil.readObject(AppConstants.APP_DATA_PATH,
                                "UserInfoLayout_USER_INFO", UserInfoResult.class);
                        // Adds the claimed score and tadou, the latter stored into taquan, to the
                        // cached user info and saves it back. For example, a cached score of 50
                        // plus a reward score of 10 stores 60. Nothing is written if the cache
                        // entry is missing.
                        if (infoResult != null) {
                            infoResult.userMap.score += taskGet.getData().getScore();
                            infoResult.userMap.taquan += taskGet.getData().getTadou();
                            CacheUtil.saveObject(infoResult, AppConstants.APP_DATA_PATH, "UserInfoLayout_USER_INFO");
                        }

                        //关闭RewardDialog
                        holder.dialog.dismiss();

                        //显示新对话框
                        TaskGet.Data data = taskGet.getData();
                        // The reward dialog opens only after the claim dialog has been dismissed;
                        // it gets tadou, score and growth from the result, and the reward name
                        // goes into its message.
                        AppUiHelper.showRewardDialog(holder.activity, data.getTadou(), data.getScore(), data.getGrowth(),
                                "恭喜获得“" + holder.rewardName + "”奖励");

                        break;
                    case 105:
                        // Code 105 and the default branch both swap the claim view for the result
                        // view and differ only in the text; neither resets claiming, so further
                        // taps do nothing.
                        holder.claimView.setVisibility(View.GONE);
                        holder.resultView.setVisibility(View.VISIBLE);
                        holder.resultText.setText("您已经领取过了，不要贪心哦！");

                        break;
                    default:
                        holder.claimView.setVisibility(View.GONE);
                        holder.resultView.setVisibility(View.VISIBLE);
                        holder.resultText.setText("别着急，您的奖励可在“我的任务”页面中随时领取");

                        break;
                }
            } else {
                // Clearing claiming and restoring the button text and progress lets the user tap
                // to claim again after a failed request.
                holder.claiming = false;
                holder.statusText.setText("领取任务奖励");
                holder.progressBar.setVisibility(View.GONE);

                CommonUtil.showToast("网络异常，请连接网络后重试", false);
            }

            return null;
        }
    }
