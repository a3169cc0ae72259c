/*
 * Sets line spacing to 1, between the compact 0 and the loose 2, then saves the settings, applies
 * them to the activity and redraws the page.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.util.PreferenceUtil;

class LineSpaceNormalListener implements View.OnClickListener {
    final BookDialogManager owner;

    LineSpaceNormalListener(BookDialogManager manager) {
        this.owner = manager;
    }

    @Override
    public void onClick(View normalView) {
        owner.activity.getBookSettings().setLineSpace(1);
        PreferenceUtil.saveReadSettings(owner.activity.getBookSettings());
        owner.activity.applyReadSetting();
        owner.activity.refreshPage(true);
    }
}
