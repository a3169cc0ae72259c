/*
 * Sets line spacing to 0, the smallest of the values 0, 1 and 2 used by the line-space listeners,
 * then saves the settings, reapplies them and refreshes the page.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.util.PreferenceUtil;

class LineSpaceCompactListener implements View.OnClickListener {
    final BookDialogManager owner;

    LineSpaceCompactListener(BookDialogManager manager) {
        this.owner = manager;
    }

    @Override
    public void onClick(View compactView) {
        owner.activity.getBookSettings().setLineSpace(0);
        PreferenceUtil.saveReadSettings(owner.activity.getBookSettings());
        owner.activity.applyReadSetting();
        owner.activity.refreshPage(true);
    }
}
