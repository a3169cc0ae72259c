/*
 * Receives the save answer for UserProfileActivity. A non-UserProfileSave object counts as a
 * network failure, and a code other than 100 as a server refusal with its message. On success the
 * four edited fields are copied into originalProfile, so both copies match before updateSaveButton
 * runs. Then the user info is refreshed and the screen finishes.
 */
package com.tallatix.android.view.account;

import android.text.TextUtils;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.UserProfileSave;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.customControls.UserInfoLayout;

/**
 * On success the edited profile becomes the original, the user panel is refreshed and the screen
 * closes; otherwise the server's message (or a network notice) is shown and the edits stay.
 */
class SaveProfileCallback implements CallBackInterface {
    final UserProfileActivity activity;

    SaveProfileCallback(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object callBack(Object obj) {
        if (!(obj instanceof UserProfileSave)) {
            CommonUtil.showToast("保存失败，请检查网络后重试", false);
            return null;
        }
        UserProfileSave result = (UserProfileSave) obj;
        if (result.getCode() != 100) {
            CommonUtil.showToast(TextUtils.isEmpty(result.getMessage()) ? "保存失败，请稍后再试" : result.getMessage(), false);
            return null;
        }
        CommonUtil.showToast("保存成功", false);
        // Copied field by field instead of replacing the reference, so originalProfile stays a
        // separate object from editedProfile.
        activity.originalProfile.setNickName(activity.editedProfile.getNickName());
        activity.originalProfile.setEmail(activity.editedProfile.getEmail());
        activity.originalProfile.setGender(activity.editedProfile.getGender());
        activity.originalProfile.setBirthday(activity.editedProfile.getBirthday());
        activity.updateSaveButton();
        try {
            // When the main screen exists, it refreshes its user info. Otherwise the cached user
            // info is cleared. A NullPointerException from either path is only logged and does not
            // stop the finish below.
            if (TDMainActivity.instance != null) {
                TDMainActivity.instance.refreshUserInfo();
            } else {
                UserInfoLayout.clearUserInfoCache(activity);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        activity.finish();
        return null;
    }
}
