/*
 * Maps the seek bar's progress of 0 to 10000 onto chapter numbers 1 to chapterCount. While the
 * user drags, each change replaces the tip popup at the fixed x, y given at construction with the
 * percent and the chapter name. On release it records analytics, raises BookDialogManager's static
 * pendingRefresh and opens the chapter.
 */
package com.tallatix.android.view.reader.view;

import android.widget.SeekBar;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.model.ChapterInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * Seeks through the book by chapter: while dragging, a tip names the chapter at the thumb;
 * letting go opens it. Progress is in hundredths of a percent of the chapter count.
 */
class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final BookDialogManager owner;
    final int x;
    final int y;

    ProgressSeekBarListener(BookDialogManager owner, int x, int y) {
        this.owner = owner;
        this.x = x;
        this.y = y;
    }

    private int chapterAt(int progress) {
        // Rounds up so any progress above zero falls in a chapter, then clamps to 1..chapterCount.
        // With 200 chapters, progress 2550 gives ceil(0.255 * 200) = 51, and progress 0 gives 1.
        return Math.max(1, Math.min(owner.chapterCount, (int) Math.ceil(progress / 10000f * owner.chapterCount)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by code are ignored, and a book with no chapters has none to name.
        if (!fromUser || owner.chapterCount <= 0) {
            return;
        }
        ChapterInfo chapter = owner.activity.getReaderState().chapterInfo(chapterAt(progress));
        String name = chapter.getChapterName() == null ? "" : chapter.getChapterName();
        // The old tip is closed first, so only one shows.
        owner.dismissTipPopup();
        // Progress 2550 is shown as 25.5%.
        owner.showTipPopup(String.format("%.1f%%", progress / 100f), name, x, y);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        owner.dismissTipPopup();
        // Without chapters there is nothing to open, though the tip is still closed.
        if (owner.chapterCount <= 0) {
            return;
        }
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_jump");
        EventTracker.INSTANCE.trackEvent("reader_menu_jump", false);
        BookDialogManager.pendingRefresh = true;
        // Uses the same rounding as the tip, so the chapter opened is the one the tip last named.
        owner.activity.openChapter(chapterAt(seekBar.getProgress()), "", 0, false, false);
    }
}
