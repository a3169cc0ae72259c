/*
 * Defers each custom push message to a ClickTrackTask posted on a Handler for the calling thread's
 * looper, so tracking and the notification run later on that thread.
 */
package com.tallatix.android.common.application;

import android.content.Context;
import android.os.Handler;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

class PushMessageHandler extends UmengMessageHandler {

    final ApplicationData app;

    PushMessageHandler(ApplicationData appData) {
        this.app = appData;
    }

    @Override
    public void dealWithCustomMessage(final Context context, UMessage msg) {
        Handler handler = new Handler();
        handler.post(new ClickTrackTask(this, msg, context));
    }

}
