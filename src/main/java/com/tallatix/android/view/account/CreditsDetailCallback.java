/*
 * Fills the credits screen's usable score, expiring score and expiry date from a CreditsDetail
 * reply, and when the flag is set copies the usable score into the cached user info. Every failure
 * ends in the same catch and one toast: a wrong type, a null reply, a code other than 100, null
 * data or an error in the cache step.
 */
package com.tallatix.android.view.account;

import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CacheUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.CreditsDetail;
import com.tallatix.android.model.json.result.CreditsDetailResult;
import com.tallatix.android.model.json.result.UserInfoResult;

class CreditsDetailCallback implements CallBackInterface {
    final CreditsActivity activity;
    final  boolean refreshScore;
    CreditsDetailCallback(CreditsActivity activity, boolean flag) {
        this.activity = activity;
        this.refreshScore = flag;
    }

    @Override
    public Object callBack(Object obj) {
        try {
            // A wrong type throws ClassCastException here, before the null check, while a null
            // casts without error and is caught just below.
            CreditsDetail details = (CreditsDetail) obj;
            if (obj == null) {
                throw new Exception();
            }
            if (details.getCode() != 100) {
                throw new Exception();
            }
            if (details.getData() == null) {
                throw new Exception();
            }
            CreditsDetailResult creditsdetailresult = details.getData();
            this.activity.usableScoreText.setText(creditsdetailresult.getUsablesocre() + "");
            this.activity.expiringScoreText.setText(creditsdetailresult.getExpiringscore() + "");
            this.activity.expiringDateText.setText(creditsdetailresult.getExpiringDate());
            // The cached UserInfoResult is read, its score is replaced with the usable score
            // narrowed by an int cast, and it is written back under the same key. When nothing is
            // cached, nothing is saved.
            if (this.refreshScore) {
                UserInfoResult userinforesult = (UserInfoResult) CacheUtil.readObject(AppConstants.APP_DATA_PATH, "UserInfoLayout_USER_INFO", com.tallatix.android.model.json.result.UserInfoResult.class);
                if (userinforesult != null) {
                    userinforesult.userMap.score = (int) creditsdetailresult.getUsablesocre();
                    CacheUtil.saveObject(userinforesult, AppConstants.APP_DATA_PATH, "UserInfoLayout_USER_INFO");
                }
            }
        } catch (Exception e) {
            CommonUtil.showToast("积分获取失败，请稍后再试！", false);
        }
        return null;
    }
}
