/*
 * Writes the choice into the profile being edited: the male button gives 1 and any other checked
 * id gives 2. The save button state is then worked out again.
 */
package com.tallatix.android.view.account;

import android.widget.RadioGroup;

import com.tallatix.android.androidread.R;

/**
 * Gender 1 is male and 2 female.
 */
class GenderCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final UserProfileActivity activity;

    GenderCheckedListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.editedProfile.setGender(checkedId == R.id.user_profile_sex_male ? 1 : 2);
        activity.updateSaveButton();
    }
}
