/*
 * On a tap of a custom-action notification, hands the message's custom payload to
 * AppUiHelper.openPushTarget, which decides what to open.
 */
package com.tallatix.android.common.application;

import android.content.Context;

import com.tallatix.android.common.util.AppUiHelper;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * Umeng点击通知处理类
 */
class NotificationClickHandler extends UmengNotificationClickHandler {

    final ApplicationData app;

    NotificationClickHandler(ApplicationData appData) {
        this.app = appData;
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        //此处处理具体点击动作
        AppUiHelper.openPushTarget(context, msg.custom);
    }
}
