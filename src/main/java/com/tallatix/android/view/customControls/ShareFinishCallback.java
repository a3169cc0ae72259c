/*
 * Handles the server's reply to a finished share: code 100 posts two refresh events on the default
 * EventBus, and any other code is logged with the screen's class name.
 */
package com.tallatix.android.view.customControls;

import com.tallatix.android.common.stats.ErrorLogger;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.BaseBeen;

import org.greenrobot.eventbus.EventBus;

/**
 * Reply to the share task report. A counted share can change the user's points and tasks, so the
 * user panel and the task centre reload.
 */
class ShareFinishCallback implements CallBackInterface {
    final ShareBookPopup shareDialog;

    ShareFinishCallback(ShareBookPopup shareBookPopup) {
        shareDialog = shareBookPopup;
    }

    @Override
    public Object callBack(Object result) {
        if (result instanceof BaseBeen && ((BaseBeen) result).getCode() == 100) {
            EventBus.getDefault().post("event_update_refresh_pensoncenter");
            EventBus.getDefault().post("event_refresh_task_data");
        } else if (result instanceof BaseBeen) {
            // A reply that is not a BaseBeen, null included, is neither posted nor logged; the
            // code and message are logged with no separator between them.
            ErrorLogger.log("ShareFinish " + shareDialog.activity.getClass().getSimpleName() + ": "
                    + ((BaseBeen) result).getCode() + ((BaseBeen) result).getMessage());
        }
        return null;
    }
}
