/*
 * Finishes the given activity unless the dialog answers Boolean true, so both null and false leave
 * and only an explicit stay keeps the screen.
 */
package com.tallatix.android.view.account;

import android.app.Activity;

import com.tallatix.android.model.CallBackInterface;

/**
 * Answer from the stay-or-leave dialog of the registration and password screens: anything but
 * true leaves the screen.
 */
class AccountLeaveCallback implements CallBackInterface {
    final Activity activity;

    AccountLeaveCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Object callBack(Object obj) {
        if (obj == null || !((Boolean) obj).booleanValue()) {
            activity.finish();
        }
        return null;
    }
}
