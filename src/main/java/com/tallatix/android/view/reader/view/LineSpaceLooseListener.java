/*
 * Sets line spacing to 2, the largest of the values used by the line-space listeners, then saves
 * the settings, applies them to the activity and redraws the page.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.util.PreferenceUtil;

class LineSpaceLooseListener implements View.OnClickListener {
    final BookDialogManager owner;

    LineSpaceLooseListener(BookDialogManager manager) {
        this.owner = manager;
    }

    @Override
    public void onClick(View looseView) {
        owner.activity.getBookSettings().setLineSpace(2);
        PreferenceUtil.saveReadSettings(owner.activity.getBookSettings());
        owner.activity.applyReadSetting();
        owner.activity.refreshPage(true);
    }
}
