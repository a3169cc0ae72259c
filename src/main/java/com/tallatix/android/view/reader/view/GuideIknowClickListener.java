/*
 * Hides the guide overlay and writes false under the activity's menu guide key, so the guide is
 * not shown again.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.view.reader.BookActivity;

/**
 * Closes the menu guide for good.
 */
class GuideIknowClickListener implements View.OnClickListener {
    final BookDialogManager owner;
    final View guideLayout;

    GuideIknowClickListener(BookDialogManager owner, View guideLayout) {
        this.owner = owner;
        this.guideLayout = guideLayout;
    }

    @Override
    public void onClick(View v) {
        guideLayout.setVisibility(View.GONE);
        // The key is stored as false rather than removed, so the stored value itself records that
        // the guide was dismissed.
        PreferenceUtil.putBoolean(BookActivity.MENU_GUIDE_KEY, false);
    }
}
