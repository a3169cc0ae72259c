/*
 * Runnable posted by PushMessageHandler that reports the push message as clicked to Umeng's UTrack
 * through the application context, then shows a book-update notification built from the same
 * message.
 */
package com.tallatix.android.common.application;

import android.content.Context;

import com.tallatix.android.common.util.AppUiHelper;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

class ClickTrackTask implements Runnable {

    final PushMessageHandler handler;
    final UMessage message;
    final Context context;

    ClickTrackTask(PushMessageHandler msgHandler, UMessage msg, Context context) {
        this.handler = msgHandler;
        this.message = msg;
        this.context = context;
    }

    @Override
    public void run() {
        UTrack.getInstance(handler.app.getApplicationContext()).trackMsgClick(message);
        AppUiHelper.showBookUpdateNotification(context, message);
    }
}
