/*
 * Runs font downloads through the inherited DownloadTracker: startDownload passes start the font's
 * id, its URL, a folder made of the storage path plus FONT_DIR, a file name made of the id plus
 * TTF_EXT, and the font's stored percent. The finish override counts a task as done when its
 * target file exists, and the save override writes the task's percent back to the font's database
 * entry.
 */
package com.tallatix.android.common.stats;

import com.tallatix.android.common.database.FontDatabase;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.FontInfo;

import java.util.Collections;

/**
 * Font downloads by font id: the font file is saved as FONT_DIR/&lt;id&gt;.ttf, its percent in
 * FontDatabase. Status: 0 downloading, 1 paused, 2 waiting, 3 finished, 4 failed.
 */
public class FontDownloadManager extends DownloadTracker {
    private static final FontDownloadManager instance = new FontDownloadManager();

    public static FontDownloadManager getInstance() {
        return instance;
    }

    public void startDownload(FontInfo font, CallBackInterface callback) {
        start(font.getID(), font.getDownloadURL(), CommonUtil.getStoragePath() + AppConstants.FONT_DIR, font.getID() + AppConstants.TTF_EXT,
                font.getPercent(), callback);
    }

    @Override
    boolean finish(Task task) {
        return task.request.getTargetFile().exists();
    }

    @Override
    void save(Task task) {
        FontDatabase database = new FontDatabase();
        FontInfo font = database.getFont(task.id);
        // A task whose font id has no database entry is skipped, so its progress is not saved.
        if (font != null) {
            font.setPercent(task.percent);
            database.saveFonts(Collections.singletonList(font));
        }
    }
}
