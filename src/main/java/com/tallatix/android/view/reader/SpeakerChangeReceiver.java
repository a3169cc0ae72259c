/*
 * Broadcast receiver held by PluginActivity. On any broadcast, it reads the current speaker from
 * CommonUtil into activity.currentSpeaker and applies it; the intent's contents are not read, so
 * the broadcast acts only as a signal.
 */
package com.tallatix.android.view.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.SpeakerInfo;

class SpeakerChangeReceiver extends BroadcastReceiver {
    final PluginActivity activity;

    SpeakerChangeReceiver(PluginActivity pluginactivity) {
        activity = pluginactivity;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reloads the current speaker and applies it again.
        activity.currentSpeaker = CommonUtil.getCurrentSpeaker();
        activity.applySpeaker(activity.currentSpeaker);
    }
}
