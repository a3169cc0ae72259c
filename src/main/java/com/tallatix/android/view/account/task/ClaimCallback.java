/*
 * Handles the server's reply to a reward claim that ClaimClickListener started. On success it
 * marks the task claimed and redraws the row's button. It then asks the fragment to animate the
 * row and move the task to the end of the list, and adds the task's rewards to the cached user
 * info. On a failed code or a network error it restores the claim button and shows a toast. Every
 * path clears the task's progress flag, so later rebinds stop showing the spinner.
 */
package com.tallatix.android.view.account.task;

import android.view.View;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.download.RetrofitResultCallback;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CacheUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.RetrofitResult;
import com.tallatix.android.model.json.TaskGet;
import com.tallatix.android.model.json.result.UserInfoResult;

import retrofit2.Response;

class ClaimCallback extends RetrofitResultCallback<TaskGet> {

    final ClaimClickListener claim;

    ClaimCallback(ClaimClickListener claim) {
        this.claim = claim;
    }

    @Override
    public void onResult(RetrofitResult<TaskGet> result) {
        // Cleared before updateButton below, because updateButton forces the spinner on while the
        // task's progress flag is set.
        claim.task.setProgress(false);
        // 100 is the success code; any other code takes the failure branch.
        if (result.getCode() == 100) {
            if (claim.task.getId() == 22) {
                // Task 22 also empties the per-user "check_in_gift" preference, keyed by the
                // current username.
                PreferenceUtil.putString("check_in_gift" + ApplicationData.instance.getUserHelper().getUserInfo().getUsername(), "");
            }
            claim.task.setTaskStatus(2);
            // Status 2 draws the claimed state, which does not use position or view, so 0 and null
            // are passed.
            claim.holder.updateButton(claim.task, 0, null);
            claim.holder.owner.moveTaskToEnd(claim.position, claim.view);
            // Keeps the cached user info in step without a refetch: a cached score of 40 plus a
            // task score of 10 is saved as 50. When there is no cache entry, nothing is written.
            UserInfoResult userInfoResult = (UserInfoResult) CacheUtil.readObject(AppConstants.APP_DATA_PATH, "UserInfoLayout_USER_INFO",
                    UserInfoResult.class);
            if (userInfoResult != null) {
                userInfoResult.userMap.score += claim.task.getScore();
                userInfoResult.userMap.taquan += claim.task.getTadou();
                CacheUtil.saveObject(userInfoResult, AppConstants.APP_DATA_PATH, "UserInfoLayout_USER_INFO");
            }
        } else {
            claim.holder.progressBar.setVisibility(View.GONE);
            claim.holder.goButton.setVisibility(View.VISIBLE);
            CommonUtil.showToast("领取失败，请稍后重试！", false);
            claim.task.setProgress(false);
        }
    }

    @Override
    public void onError(Throwable t, Response<RetrofitResult<TaskGet>> response) {
        claim.holder.progressBar.setVisibility(View.GONE);
        claim.holder.goButton.setVisibility(View.VISIBLE);
        CommonUtil.showToast("网络异常，请检查网络！", false);
        claim.task.setProgress(false);
    }

    @Override
    public void onRequestEnd() {
        claim.task.setProgress(false);
    }

}
