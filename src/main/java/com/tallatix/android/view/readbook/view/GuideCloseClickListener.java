/*
 * Hides the guide overlay now and stores false under MyBookActivity.MENU_GUIDE_KEY, so the choice
 * outlives this screen.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.view.readbook.MyBookActivity;

/**
 * Closes the menu guide for good.
 */
class GuideCloseClickListener implements View.OnClickListener {
    final MyBookDialogManager manager;
    final View guideLayout;

    GuideCloseClickListener(MyBookDialogManager manager, View guideLayout) {
        this.manager = manager;
        this.guideLayout = guideLayout;
    }

    @Override
    public void onClick(View v) {
        // GONE rather than INVISIBLE, so the overlay also gives up its layout space.
        guideLayout.setVisibility(View.GONE);
        PreferenceUtil.putBoolean(MyBookActivity.MENU_GUIDE_KEY, false);
    }
}
