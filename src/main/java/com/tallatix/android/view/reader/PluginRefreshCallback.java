/*
 * Callback that ignores its argument and posts a PluginRefreshRunnable to PluginActivity's UI
 * thread; it prints any exception from posting and returns null.
 */
package com.tallatix.android.view.reader;

import com.tallatix.android.model.CallBackInterface;

class PluginRefreshCallback implements CallBackInterface {
    final PluginActivity activity;

    PluginRefreshCallback(PluginActivity pluginactivity) {
        activity = pluginactivity;

    }

    @Override
    public Object callBack(Object obj) {
        try {
            activity.runOnUiThread(new PluginRefreshRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
