/*
 * Tracks speech-plugin downloads by speaker id through the shared tracker in this package.
 * download turns a SpeakerInfo into a tracker start, and the tracker calls finish on the download
 * thread to unpack the zip. save writes the current percent back to the speaker's cache record
 * whenever a task leaves the downloading state.
 */
package com.tallatix.android.common.stats;

import com.tallatix.android.common.database.SpeakerCache;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.SpeakerInfo;

import java.io.File;
import java.util.Collections;

/**
 * Speech plugin downloads by speaker id: the zip is saved as &lt;id&gt;.zip in the app's storage
 * folder and unpacked into READ_PLUG_DIR; the percent is kept in SpeakerCache. Status as in
 * FontDownloadManager.
 */
public class DownloadManager extends DownloadTracker {
    /**
     * One shared instance, so every screen sees the same task map inherited from DownloadTracker.
     */
    private static final DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return instance;
    }

    public void download(SpeakerInfo speaker, CallBackInterface callback) {
        // The speaker's stored percent seeds the task, so a list keeps showing the old progress
        // until the first progress event. If this id is already downloading or waiting, the
        // tracker ignores the call.
        start(speaker.getID(), speaker.getDownLoadUrl(), CommonUtil.getStoragePath() + AppConstants.SD_ROOT_DIR, speaker.getID() + ".zip",
                speaker.getPercent(), callback);
    }

    @Override
    boolean finish(Task task) {
        try {
            // Any failure lands in the catch and makes the task FAILED, including an entry whose
            // path leads out of the plugin folder. The zip is left in place.
            unzip(task.request.getTargetFile(), new File(AppConstants.READ_PLUG_DIR));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    void save(Task task) {
        SpeakerCache cache = new SpeakerCache();
        // Only a speaker already in the cache is updated; an unknown id saves nothing.
        SpeakerInfo speaker = cache.getSpeaker(task.id);
        if (speaker != null) {
            speaker.setPercent(task.percent);
            cache.saveSpeakers(Collections.singletonList(speaker));
        }
    }
}
