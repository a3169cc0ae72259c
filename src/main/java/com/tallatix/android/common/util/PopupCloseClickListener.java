/*
 * Closes the registration dialog through AppUiHelper on any click, ignoring which view was
 * clicked.
 */
package com.tallatix.android.common.util;

import android.view.View;

final class PopupCloseClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        AppUiHelper.dismissRegistrationDialog();
    }
}
