/*
 * Confirms the night-mode guide. It sets the first-open flag, applies night mode to the activity
 * and clears the setting-guide flag. It then closes the guide dialog if it is still showing.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;

class NightGuideConfirmListener implements View.OnClickListener {
    final BookDialogManager owner;

    NightGuideConfirmListener(BookDialogManager manager) {
        this.owner = manager;
    }

    @Override
    public void onClick(View confirmView) {
        PreferenceUtil.putBoolean("isFirstOpenBookNightKey", true);
        CommonUtil.applyNightMode(owner.activity);
        PreferenceUtil.putBoolean("isTaduSettingGuideKey", false);
        if (owner.nightDialog != null && owner.nightDialog.isShowing()) {
            owner.nightDialog.cancel();
            // Clearing the field makes later null checks on the owner treat the guide as gone.
            owner.nightDialog = null;
        }
    }
}
