/*
 * Stand-in for the Umeng push SDK's notification click handler (not served by any registry).
 * PushAgent.deliverNotificationClick hands a tapped notification's message to it.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
