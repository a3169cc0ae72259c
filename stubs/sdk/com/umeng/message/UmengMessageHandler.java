/*
 * Stand-in for the Umeng push SDK's message handler (not served by any registry). No push service
 * delivers here; PushAgent.deliverMessage hands a message to the registered handler.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
