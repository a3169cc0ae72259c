/*
 * On click, has the reader activity open the authorize URL from AppConstants, the same page
 * ShareResultCallback opens when the stored token is empty.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.util.AppConstants;

class HintClickListener implements View.OnClickListener {
    final BookDialogManager owner;

    HintClickListener(BookDialogManager manager) {
        this.owner = manager;
    }

    @Override
    public void onClick(View hintView) {
        owner.activity.openUrl(AppConstants.WEIBO_AUTHORIZE_URL);
    }
}
