/*
 * Wraps a check-in gift result in an EventMessage and posts it on the default EventBus each time
 * run is called. Because it is a Runnable, the post can be deferred by handing it to a thread or
 * handler.
 */
package com.tallatix.android.common.task;

import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.result.CheckInGiftResult;

import org.greenrobot.eventbus.EventBus;

final class CheckInGiftPoster implements Runnable {
    final CheckInGiftResult result;
    CheckInGiftPoster(CheckInGiftResult checkInGiftResult){
        result = checkInGiftResult;
    }
    @Override
    public void run() {
        EventMessage eventMessage = new EventMessage();
        eventMessage.setObj(result);
        EventBus.getDefault().post(eventMessage);
    }
}
