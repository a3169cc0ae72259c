/*
 * Callback that ignores its argument and posts a PluginUpdateRunnable to PluginActivity's UI
 * thread; it prints any exception from posting and returns null.
 */
package com.tallatix.android.view.reader;

import com.tallatix.android.model.CallBackInterface;

class PluginUpdateCallback implements CallBackInterface {
    final PluginActivity activity;

    PluginUpdateCallback(PluginActivity pluginactivity) {
        activity = pluginactivity;

    }

    @Override
    public Object callBack(Object obj) {
        try {
            activity.runOnUiThread(new PluginUpdateRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
