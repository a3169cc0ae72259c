/*
 * Handles the answer to a daily task claim started by DailyClaimClickListener, and reaches the
 * task, row holder, position and row view through owner. Success marks the task claimed, rebinds
 * and collapses the row, and adds the rewards to the cached user info. A refused code or a network
 * error puts the action button back in place of the progress bar and shows a toast.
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

final class DailyClaimCallback extends RetrofitResultCallback<TaskGet> {

    final DailyClaimClickListener owner;

    DailyClaimCallback(DailyClaimClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(RetrofitResult<TaskGet> data) {
        // Cleared first, so any rebind triggered below no longer shows the row as in progress.
        owner.task.setProgress(false);
        // Only code 100 counts as a successful claim; every other code restores the button and
        // shows a failure message.
        if (data.getCode() == 100) {
            if (owner.task.getId() == 22) {
                // Task 22 also clears a per-user "check_in_gift" preference.
                PreferenceUtil.putString("check_in_gift"+ ApplicationData.instance.getUserHelper().getUserInfo().getUsername(),"");
            }
            // Marks the task claimed and rebinds before collapsing, so the row shows the reward
            // icon while it shrinks.
            owner.task.setTaskStatus(2);
            owner.holder.bindButton(owner.task, 0, null);
            owner.holder.page.collapseItem(owner.position, owner.view);
            // Adds the claimed score and tadou to the cached user info so the totals update
            // without a refetch. Nothing is written if there is no cache.
            UserInfoResult dto = (UserInfoResult) CacheUtil.readObject(AppConstants.APP_DATA_PATH,
                    "UserInfoLayout_USER_INFO", UserInfoResult.class);
            if (dto != null) {
                // For example, a cached score of 120 and a task score of 30 store 150. The task's
                // tadou is added to taquan the same way.
                dto.userMap.score += owner.task.getScore();
                dto.userMap.taquan += owner.task.getTadou();
                CacheUtil.saveObject(dto, AppConstants.APP_DATA_PATH, "UserInfoLayout_USER_INFO");
            }
        } else {
            // Undoes the click listener's swap by hiding the progress bar and showing the action
            // button again, so the user can retry.
            owner.holder.progressBar.setVisibility(View.GONE);
            owner.holder.actionButton.setVisibility(View.VISIBLE);
            CommonUtil.showToast("领取失败，请稍后重试！", false);
            owner.task.setProgress(false);
        }
    }

    @Override
    public void onError(Throwable throwable, Response<RetrofitResult<TaskGet>> response) {
        owner.holder.progressBar.setVisibility(View.GONE);
        owner.holder.actionButton.setVisibility(View.VISIBLE);
        // Covers requests that produced no usable answer, so it shows a network message rather
        // than the claim-failed one.
        CommonUtil.showToast("网络异常，请检查网络！", false);
        owner.task.setProgress(false);
    }

    @Override
    public void onRequestEnd() {
        // Runs after both onResult and onError, so the progress flag always ends up false.
        owner.task.setProgress(false);
    }
}
