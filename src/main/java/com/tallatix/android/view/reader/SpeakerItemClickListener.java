/*
 * Handles taps in PluginActivity's speaker list by taking the SpeakerInfo at the tapped position
 * from activity.speakerList and passing it to selectSpeaker. speakerList must be in the same order
 * as the rows shown.
 */
package com.tallatix.android.view.reader;

import android.view.View;
import android.widget.AdapterView;

import com.tallatix.android.model.SpeakerInfo;

class SpeakerItemClickListener implements AdapterView.OnItemClickListener {
    final PluginActivity activity;

    SpeakerItemClickListener(PluginActivity pluginactivity) {
        activity = pluginactivity;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        SpeakerInfo receivedSpeaker = (SpeakerInfo) activity.speakerList.get(position);
        activity.selectSpeaker(receivedSpeaker);
    }
}
