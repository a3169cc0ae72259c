/*
 * Callback that ignores its argument and posts a PluginSpeakerRunnable to PluginActivity's UI
 * thread; it prints any exception from posting and returns null.
 */
package com.tallatix.android.view.reader;

import com.tallatix.android.model.CallBackInterface;

class PluginSpeakerCallback implements CallBackInterface {
    final PluginActivity activity;

    PluginSpeakerCallback(PluginActivity pluginactivity) {
        activity = pluginactivity;

    }

    @Override
    public Object callBack(Object obj) {
        try {
            activity.runOnUiThread(new PluginSpeakerRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
