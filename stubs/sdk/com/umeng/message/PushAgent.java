/*
 * Stand-in for the Umeng push SDK (not served by any registry). There is no push service: nothing
 * arrives by itself, but once enabled, a message handed to deliverMessage or deliverNotificationClick
 * reaches the registered handler; aliases are kept per type.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {

    private static PushAgent instance;

    private Context context;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;
    private final Map<String, String> aliases = new HashMap<String, String>();
    private boolean enabled;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.notificationClickHandler = handler;
    }

    public void enable() {
        enabled = true;
    }

    public synchronized boolean addAlias(String alias, String type) {
        // Always true in this stub; Umeng's addAlias sends the alias to its server, where it can
        // fail.
        aliases.put(type, alias);
        return true;
    }

    public synchronized boolean removeAlias(String alias, String type) {
        return alias != null && alias.equals(aliases.remove(type));
    }

    public void deliverMessage(UMessage msg) {
        if (enabled && messageHandler != null) {
            messageHandler.dealWithCustomMessage(context, msg);
        }
    }

    public void deliverNotificationClick(UMessage msg) {
        if (enabled && notificationClickHandler != null) {
            notificationClickHandler.dealWithCustomAction(context, msg);
        }
    }
}
