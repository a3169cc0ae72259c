/*
 * Sets the static AppUiHelper.registrationDialog to null whenever the dialog it listens to is
 * dismissed, for any cause of dismissal.
 */
package com.tallatix.android.common.util;

import android.content.DialogInterface;

final class RegistrationDialogDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialog) {
        AppUiHelper.registrationDialog = null;
    }
}
