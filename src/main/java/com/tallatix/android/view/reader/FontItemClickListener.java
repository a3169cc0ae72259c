/*
 * Handles taps in the font list of FontPluginActivity. Position 0 applies the system default font
 * at once. Any other font is applied if the database records it at 100 percent and its .ttf file
 * exists. It is downloaded again if the record says 100 but the file is gone, paused if a download
 * is running, and otherwise started from the stored percent. Applying writes the font id into the
 * read or book settings chosen by fromMyBook, swaps the preview image and refreshes the shared
 * static fontAdapter; download callbacks later refresh that adapter on the UI thread.
 */
package com.tallatix.android.view.reader;

import android.view.View;
import android.widget.AdapterView;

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

class FontItemClickListener implements AdapterView.OnItemClickListener {
    final FontPluginActivity activity;
    /**
     * Raw list of FontInfo rows in list order; position indexes it directly, so it must line up
     * with the rows the list shows.
     */
    final List fontList;

    FontItemClickListener(FontPluginActivity fontPluginActivity, List list) {
        activity = fontPluginActivity;

        fontList = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Set on every tap, including taps that only pause a download.
        activity.fontChanged = true;
        FontInfo poem = (FontInfo) fontList.get(position);
        // Position 0 is handled as the system default entry, which needs no file or download.
        if (position == 0) {// 系统默认

            // 切换到系统默认
            MobclickAgent.onEvent(ApplicationData.instance,
                    "reader_menu_type_changetype_useDefault");
            EventTracker.INSTANCE.trackEvent("reader_menu_type_changetype_useDefault", false);

            if (activity.fromMyBook) {
                activity.myBookActivity.getReadSettings().setFontStyle(
                        poem.getID());
                // Theme 6 selects the night preview image; each branch checks the theme field of
                // the activity that fromMyBook selects.
                if (activity.myBookTheme == 6) {
                    activity.previewImage
                            .setImageResource(R.drawable.xtht_poem_night);
                } else {
                    activity.previewImage
                            .setImageResource(R.drawable.xtht_poem);
                }
            } else {
                activity.bookActivity.getBookSettings().setFontStyle(poem.getID());
                if (activity.bookTheme == 6) {
                    activity.previewImage
                            .setImageResource(R.drawable.xtht_poem_night);
                } else {
                    activity.previewImage
                            .setImageResource(R.drawable.xtht_poem);
                }
            }

            // The current id is set before refresh so the redraw uses the new selection.
            FontPluginActivity.fontAdapter.setCurrentFontId(poem.getID());

            FontPluginActivity.fontAdapter.refresh();
        } else {

            // 判断是否已下载或有已下载文件先
            int font_percent = 0;
            try {
                font_percent = new FontDatabase().getFont(poem
                        .getID()).getPercent();
            } catch (Exception e) {
            }
            // A stored 100 is not enough on its own: the file check below decides between applying
            // the font and downloading it again.
            if (100 == font_percent) {

                // 视为下载完成
                if (CacheUtil.fileExists(CommonUtil.getStoragePath() + AppConstants.FONT_DIR, poem.getID() + ".ttf")) {
                    // The analytics event is chosen by the font's display name, not its id; any
                    // other name logs nothing.
                    if (poem.getName().equals("方正楷体")) {
                        MobclickAgent.onEvent(
                                ApplicationData.instance,
                                "reader_menu_type_changetype_useFZKT");
                        EventTracker.INSTANCE.trackEvent("reader_menu_type_changetype_useFZKT", false);
                    } else if (poem.getName().equals("方正兰亭黑")) {
                        MobclickAgent.onEvent(
                                ApplicationData.instance,
                                "reader_menu_type_changetype_useFZLTH");
                        EventTracker.INSTANCE.trackEvent("reader_menu_type_changetype_useFZLTH", false);
                    }

                    // Night previews are used when either theme field is 6. Only ids "2" and "3"
                    // have preview images; for any other id the preview stays as it was.
                    if (activity.bookTheme == 6 || activity.myBookTheme == 6) {
                        if ("2".equals(poem.getID())) {
                            activity.previewImage
                                    .setImageResource(R.drawable.fzkt_poem_night);
                        } else if ("3".equals(poem.getID())) {
                            activity.previewImage
                                    .setImageResource(R.drawable.fzlth_poem_night);
                        }
                    } else {
                        if ("2".equals(poem.getID())) {
                            activity.previewImage
                                    .setImageResource(R.drawable.fzkt_poem);
                        } else if ("3".equals(poem.getID())) {
                            activity.previewImage
                                    .setImageResource(R.drawable.fzlth_poem);
                        }
                    }

                    if (activity.fromMyBook) {
                        activity.myBookActivity.getReadSettings().setFontStyle(
                                poem.getID());
                    } else {
                        activity.bookActivity.getBookSettings().setFontStyle(poem.getID());
                    }
                    FontPluginActivity.fontAdapter.setCurrentFontId(poem.getID());

                    FontPluginActivity.fontAdapter.refresh();
                } else {
                    // Resets the row to a new download at 0 percent, since the record claimed
                    // completion but the .ttf file is missing.
                    poem.setIsDownload(true);
                    poem.setPercent(0);
                    List<FontInfo> itemList = new ArrayList<>();
                    itemList.add(poem);

                    if (poem.getName().equals("方正楷体")) {
                        MobclickAgent.onEvent(
                                ApplicationData.instance,
                                "reader_menu_type_changetype_downloadFZKT");
                        EventTracker.INSTANCE.trackEvent("reader_menu_type_changetype_downloadFZKT", false);
                    } else if (poem.getName().equals("方正兰亭黑")) {
                        MobclickAgent.onEvent(
                                ApplicationData.instance,
                                "reader_menu_type_changetype_downloadFZLTH");
                        EventTracker.INSTANCE.trackEvent("reader_menu_type_changetype_downloadFZLTH", false);
                    }

                    // 先填充数据库
                    new FontDatabase().saveFonts(itemList);

                    // 再启动下载
                    FontDownloadManager.getInstance().startDownload(poem, new FontDownloadFinishCallback(this));
                }
            } else {
                // A tap on a font that is downloading pauses it; the next tap takes the else
                // branch and starts it again with the stored percent.
                if (FontDownloadManager.getInstance().isDownloading(poem.getID())) {
                    FontDownloadManager.getInstance().pauseDownload(poem.getID());
                } else {
                    // 开始下载
                    poem.setPercent(font_percent);
                    poem.setIsDownload(true);
                    List<FontInfo> itemList = new ArrayList<>();
                    itemList.add(poem);

                    // 判断是否需要做下载开始的记录
                    if (font_percent == 0) {

                        // 点击下载
                        if (poem.getName().equals("方正楷体")) {
                            MobclickAgent
                                    .onEvent(
                                            ApplicationData.instance,
                                            "reader_menu_type_changetype_downloadFZKT");
                            EventTracker.INSTANCE.trackEvent("reader_menu_type_changetype_downloadFZKT", false);
                        } else if (poem.getName().equals("方正兰亭黑")) {
                            MobclickAgent
                                    .onEvent(
                                            ApplicationData.instance,
                                            "reader_menu_type_changetype_downloadFZLTH");
                            EventTracker.INSTANCE.trackEvent("reader_menu_type_changetype_downloadFZLTH", false);
                        }

                    }

                    // 先填充数据库
                    new FontDatabase().saveFonts(itemList);

                    // 再启动下载
                    FontDownloadManager.getInstance().startDownload(poem,  new FontDownloadStartCallback(this));

                }
            }
        }

    }
}
