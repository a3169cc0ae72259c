/*
 * Lists cached speakers with the current one marked and sends taps to SpeakerItemClickListener.
 * From onCreate until onDestroy it also listens for the speech engine's data-installed broadcast
 * through SpeakerChangeReceiver. selectSpeaker uses the cache and DownloadManager to decide
 * whether a tap applies a speaker, pauses a download or starts one, and every branch ends with an
 * adapter refresh.
 */
package com.tallatix.android.view.reader;

import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.database.SpeakerCache;
import com.tallatix.android.common.stats.DownloadManager;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.SpeakerInfo;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.reader.view.adapter.SpeakerListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The voices for listening: a downloaded one is chosen with a tap, another one is downloaded (a
 * tap while it downloads pauses it).
 */
public class PluginActivity extends BaseActivity {
    static SpeakerListAdapter pluginAdapter;
    SpeakerInfo currentSpeaker;
    List<SpeakerInfo> speakerList;
    private SpeakerChangeReceiver speakerReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.plugin_activity);
        findViewById(R.id.plugin_activity_back).setOnClickListener(new PluginCloseListener(this));
        speakerList = new SpeakerCache().getAllSpeakers();
        if (speakerList == null) {
            speakerList = new ArrayList<SpeakerInfo>();
        }
        currentSpeaker = CommonUtil.getCurrentSpeaker();
        // An empty id, not null, is passed when no current speaker is set.
        pluginAdapter = new SpeakerListAdapter(this, speakerList, currentSpeaker == null ? "" : currentSpeaker.getID());
        ListView list = (ListView) findViewById(R.id.plugin_activity_list);
        list.setAdapter(pluginAdapter);
        list.setOnItemClickListener(new SpeakerItemClickListener(this));
        speakerReceiver = new SpeakerChangeReceiver(this);
        registerReceiver(speakerReceiver, new IntentFilter(TextToSpeech.Engine.ACTION_TTS_DATA_INSTALLED));
        new UserTaskManager().loadSpeakers(this);
    }

    void selectSpeaker(SpeakerInfo speaker) {
        SpeakerInfo stored = new SpeakerCache().getSpeaker(speaker.getID());
        // The check uses the cached record, not the tapped item, and only a record at 100 percent
        // counts as downloaded.
        if (stored != null && stored.getPercent() == 100) {
            applySpeaker(speaker);
        } else if (DownloadManager.getInstance().isDownloading(speaker.getID())) {
            DownloadManager.getInstance().pauseDownload(speaker.getID());
        } else {
            speaker.setDownload(true);
            if (stored != null) {
                // The cached percent is copied onto the item before it is saved back, so the
                // stored record keeps its progress.
                speaker.setPercent(stored.getPercent());
            }
            // The record, marked as downloading, is written to the cache before the download
            // starts.
            new SpeakerCache().saveSpeakers(Collections.singletonList(speaker));
            DownloadManager.getInstance().download(speaker, new PluginUpdateCallback(this));
        }
        // Runs in all three branches; after applySpeaker the adapter is refreshed twice.
        pluginAdapter.refresh();
    }

    void applySpeaker(SpeakerInfo speaker) {
        currentSpeaker = speaker;
        CommonUtil.setCurrentSpeaker(speaker);
        pluginAdapter.setCurrentSpeakerId(speaker.getID());
        pluginAdapter.refresh();
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate; the receiver must be unregistered before
        // the activity goes away.
        unregisterReceiver(speakerReceiver);
        pluginAdapter = null;
        super.onDestroy();
    }
}
