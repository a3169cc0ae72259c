/*
 * Dismiss listener whose callback has an empty body, so a dismissal runs no extra code.
 */
package com.tallatix.android.common.util;

import android.content.DialogInterface;

final class DismissNoOpListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
