/*
 * Handles a tap in the font list. A font counts as downloaded only when its database record shows
 * 100 percent and its .ttf file exists in the font directory. Such a font, or row 0, becomes the
 * font style, sets the preview picture and marks fontChanged for the dismiss listener. Otherwise a
 * running download is paused, or a new one is recorded in the database and started with a callback
 * that refreshes the list.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.FontDatabase;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.stats.FontDownloadManager;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CacheUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.FontInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Row 0 is the system font. A downloaded font is used at once; another one starts downloading,
 * and a tap on a font that is downloading pauses it.
 */
class FontItemClickListener implements AdapterView.OnItemClickListener {
    final BookDialogManager owner;
    final List<FontInfo> fonts;
    final ImageView preview;

    FontItemClickListener(BookDialogManager owner, List<FontInfo> fonts, ImageView preview) {
        this.owner = owner;
        this.fonts = fonts;
        this.preview = preview;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FontInfo font = fonts.get(position);
        // Row 0 is never looked up, so it is usable without a record or a file.
        FontInfo stored = position == 0 ? null : new FontDatabase().getFont(font.getID());
        // Both checks are needed: a record at 100 whose file has been deleted counts as not
        // downloaded and goes to the download branch.
        boolean downloaded = stored != null && stored.getPercent() == 100
                && CacheUtil.fileExists(CommonUtil.getStoragePath() + AppConstants.FONT_DIR, font.getID() + ".ttf");
        if (position == 0 || downloaded) {
            MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_type_changetype_use");
            EventTracker.INSTANCE.trackEvent("reader_menu_type_changetype_use", false);
            owner.activity.getBookSettings().setFontStyle(font.getID());
            // Ids 2 and 3 have their own preview images; every other id, including the system
            // font, shows the default one.
            preview.setImageResource("2".equals(font.getID()) ? R.drawable.fzkt_poem : "3".equals(font.getID()) ? R.drawable.fzlth_poem : R.drawable.xtht_poem);
            // The setting changes only in memory here; saving and redrawing wait until the dialog
            // closes.
            owner.fontChanged = true;
            owner.fontAdapter.setCurrentFontId(font.getID());
            owner.fontAdapter.refresh();
            return;
        }
        if (FontDownloadManager.getInstance().isDownloading(font.getID())) {
            FontDownloadManager.getInstance().pauseDownload(font.getID());
        } else {
            MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_type_changetype_download");
            EventTracker.INSTANCE.trackEvent("reader_menu_type_changetype_download", false);
            font.setIsDownload(true);
            // A partial record keeps its percent, e.g. a stored 40 stays 40; no record, or a full
            // record with a missing file, starts at 0.
            font.setPercent(stored != null && stored.getPercent() < 100 ? stored.getPercent() : 0);
            List<FontInfo> saved = new ArrayList<FontInfo>();
            // saveFonts takes a list, so the single font is wrapped in one.
            saved.add(font);
            new FontDatabase().saveFonts(saved);
            FontDownloadManager.getInstance().startDownload(font, new FontListRefreshCallback(owner));
        }
        // The list refreshes after both pausing and starting, so the row shows its new state at
        // once.
        owner.fontAdapter.refresh();
    }
}
