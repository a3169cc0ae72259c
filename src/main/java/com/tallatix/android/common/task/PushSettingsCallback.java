/*
 * Serves as the callback of the push settings upload and records its outcome as a string
 * preference under one key.
 */
package com.tallatix.android.common.task;

import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.BaseBeen;

/**
 * Notes whether the push settings reached the server; anything but "success" has the main screen
 * send them again at its next start.
 */
final class PushSettingsCallback implements CallBackInterface {
    final UserTaskManager owner;

    PushSettingsCallback(UserTaskManager owner) {
        this.owner = owner;
    }

    @Override
    public Object callBack(Object result) {
        // Only a BaseBeen with code 100 counts as sent. A null result, another type, or any other
        // code stores "fail".
        boolean sent = result instanceof BaseBeen && ((BaseBeen) result).getCode() == 100;
        PreferenceUtil.putString("uploadBookUpdateInfo", sent ? "success" : "fail");
        return null;
    }
}
