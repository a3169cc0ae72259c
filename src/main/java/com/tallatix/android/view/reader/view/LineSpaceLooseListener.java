package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.util.PreferenceUtil;

/**
 * Line space 2. It is saved, applied, then the page is redrawn.
 */
class LineSpaceLooseListener implements View.OnClickListener {
    final BookDialogManager owner;

    LineSpaceLooseListener(BookDialogManager manager) {
        this.owner = manager;
    }

    @Override
    public void onClick(View looseView) {
        owner.activity.getReadSetting().setLineSpace(2);
        PreferenceUtil.saveReadSetting(owner.activity.getReadSetting());
        owner.activity.applyReadSetting();
        owner.activity.refreshPage(true);
    }
}
