/*
 * Receives the result of claiming a task reward, which TaskGetClickListener requested, and updates
 * that listener's task, row holder and fragment. On code 100 it marks the task claimed (status 2),
 * rebinds the button, collapses and removes the row, and adds the task's score and tadou to the
 * cached user info. Any other code, or a failed request, restores the button and shows a toast.
 * The task's progress flag is cleared on every path, so a row rebound later stops showing the
 * spinner.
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

class TaskGetCallback extends RetrofitResultCallback<TaskGet> {

    final TaskGetClickListener clickListener;

    @Override
    public void onResult(RetrofitResult<TaskGet> retrofitResult) {
        clickListener.task.setProgress(false);
        if (retrofitResult.getCode() == 100) {
            // Task id 22 also overwrites the per-user check_in_gift preference, which is keyed by
            // the current username.
            if (this.clickListener.task.getId() == 22) {
                PreferenceUtil.putString("check_in_gift" + ApplicationData.instance.getUserHelper().getUserInfo().getUsername(), "");
            }
            this.clickListener.task.setTaskStatus(2);
            // Status 2 takes no listener in bindButton, so the 0 and null passed here are not
            // used; the button is hidden and the done icon shown.
            this.clickListener.holder.bindButton(this.clickListener.task, 0, null);
            this.clickListener.holder.fragment.removeTaskWithAnimation(this.clickListener.position, this.clickListener.view);
            // The cached totals are updated only when the cache exists. For example, a cached
            // score of 40 and a task score of 10 are saved back as 50. A missing cache skips the
            // update.
            UserInfoResult userInfoResult = (UserInfoResult) CacheUtil.readObject(AppConstants.APP_DATA_PATH, "UserInfoLayout_USER_INFO", UserInfoResult.class);
            if (userInfoResult != null) {
                userInfoResult.userMap.score = userInfoResult.userMap.score + this.clickListener.task.getScore();
                userInfoResult.userMap.taquan = userInfoResult.userMap.taquan + this.clickListener.task.getTadou();
                CacheUtil.saveObject(userInfoResult, AppConstants.APP_DATA_PATH, "UserInfoLayout_USER_INFO");
            }
        } else {
            this.clickListener.holder.progressBar.setVisibility(View.GONE);
            this.clickListener.holder.goButton.setVisibility(View.VISIBLE);
            CommonUtil.showToast("领取失败，请稍后重试！",
                    false);
            this.clickListener.task.setProgress(false);
        }
    }

    @Override
    public void onError(Throwable th, Response<RetrofitResult<TaskGet>> reponse) {
        this.clickListener.holder.progressBar.setVisibility(View.GONE);
        this.clickListener.holder.goButton.setVisibility(View.VISIBLE);
        CommonUtil.showToast("网络异常，请检查网络！",
                false);
        this.clickListener.task.setProgress(false);
    }

    @Override
    public void onRequestEnd() {
        this.clickListener.task.setProgress(false);
    }

    TaskGetCallback(TaskGetClickListener taskGetClickListener) {
        this.clickListener = taskGetClickListener;
    }
}
