/*
 * Handles the profile request's answer for UserProfileActivity. A failed answer switches the
 * screen to its failed state: one that is not a UserProfile, has a code other than 100, or has no
 * data. Otherwise it fills the text fields, labels, gender radios and avatar, and builds two
 * separate profile objects from the same values. Then it re-evaluates the save button and shows
 * the content state.
 */
package com.tallatix.android.view.account;

import android.view.View;

import com.bumptech.glide.Glide;
import com.tallatix.android.androidread.R;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.UserProfile;
import com.tallatix.android.model.json.UserProfileData;

/**
 * Shows the loaded profile and keeps two copies of it: the original and the one being edited.
 * Missing texts count as empty, so an untouched form compares equal to what was loaded.
 */
class ProfileLoadCallback implements CallBackInterface {
    final UserProfileActivity activity;

    ProfileLoadCallback(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object callBack(Object obj) {
        if (!(obj instanceof UserProfile) || ((UserProfile) obj).getCode() != 100 || ((UserProfile) obj).getData() == null) {
            // 0 is UserProfileActivity.STATE_FAILED.
            activity.showState(0);
            return null;
        }
        UserProfileData data = ((UserProfile) obj).getData();
        String nickname = data.getNickName() == null ? "" : data.getNickName();
        String email = data.getEmail() == null ? "" : data.getEmail();
        String birthday = data.getBirthday() == null ? "" : data.getBirthday();

        activity.nicknameEdit.setText(nickname);
        activity.nicknameTip.setText(nickname);
        activity.emailEdit.setText(email);
        activity.emailTip.setText(email);
        activity.birthdayView.setText(birthday);
        activity.nicknameErrorTip.setVisibility(View.GONE);
        activity.emailErrorTip.setVisibility(View.GONE);
        // Gender 1 checks the male radio and 2 the female one. Any other value calls neither, so
        // the radios keep whatever state they had.
        if (data.getGender() == 1) {
            activity.maleRadio.setChecked(true);
        } else if (data.getGender() == 2) {
            activity.femaleRadio.setChecked(true);
        }
        // Glide loads the avatar asynchronously and shows the default head drawable while it
        // loads. dontAnimate skips the transition when the image arrives.
        Glide.with(activity).load(data.getUserImage()).dontAnimate()
                .placeholder(R.drawable.user_info_default_head).into(activity.avatarView);

        // These are two distinct objects holding equal values, so later changes to editedProfile
        // leave originalProfile exactly as loaded.
        activity.originalProfile = copyOf(nickname, email, data.getGender(), birthday);
        activity.editedProfile = copyOf(nickname, email, data.getGender(), birthday);
        activity.updateSaveButton();
        // 1 is UserProfileActivity.STATE_CONTENT.
        activity.showState(1);
        return null;
    }

    /**
     * Builds a fresh UserProfileData holding only the four editable fields. The avatar URL and
     * other server fields are not carried over.
     */
    private static UserProfileData copyOf(String nickname, String email, int gender, String birthday) {
        UserProfileData profile = new UserProfileData();
        profile.setNickName(nickname);
        profile.setEmail(email);
        profile.setGender(gender);
        profile.setBirthday(birthday);
        return profile;
    }
}
