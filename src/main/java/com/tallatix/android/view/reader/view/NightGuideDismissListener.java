/*
 * Dismisses the night-mode guide. When the guide is showing, it also writes night-mode and
 * brightness preferences and applies night mode. The setting-guide flag is cleared in every case.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;

class NightGuideDismissListener implements View.OnClickListener {
    final BookDialogManager owner;

    NightGuideDismissListener(BookDialogManager manager) {
        this.owner = manager;
    }

    @Override
    public void onClick(View dismissView) {
        if (owner.nightDialog != null && owner.nightDialog.isShowing()) {
            owner.nightDialog.dismiss();
            owner.nightDialog = null;
            PreferenceUtil.putBoolean("isOpenAppNightKey", true);
            // These writes and applyNightMode run only while the dialog is showing; a second click
            // finds the field null and skips them.
            PreferenceUtil.putInt("appLightKey", 5);
            CommonUtil.applyNightMode(owner.activity);
            PreferenceUtil.putBoolean("isFirstOpenBookNightKey", true);
        }
        PreferenceUtil.putBoolean("isTaduSettingGuideKey", false);
    }
}
