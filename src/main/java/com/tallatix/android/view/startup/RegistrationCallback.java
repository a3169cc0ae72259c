/*
 * Handles the result of a user state check. It stores today's date and whether the status was 100
 * under the two keys checkRegistration reads, then shows the registration dialog with the result,
 * which may be null.
 */
package com.tallatix.android.view.startup;

import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.RegistrationInfo;

class RegistrationCallback implements CallBackInterface {
    final UserStartupHelper helper;

    RegistrationCallback(UserStartupHelper helper) {
        this.helper = helper;
    }

    @Override
    public Object callBack(Object value) {
        RegistrationInfo registration = (RegistrationInfo) value;
        // Today's answer is remembered, so a registration that went through is asked once a day.
        PreferenceUtil.putString("lastRegistrationTimeKey", CommonUtil.getTodayDate());
        PreferenceUtil.putBoolean("isLastRegistrationSuccessKey",
                registration != null && registration.getResponseInfo().getStatus() == 100);
        AppUiHelper.showRegistrationDialog(helper.activity,
                registration);
        return null;
    }
}
