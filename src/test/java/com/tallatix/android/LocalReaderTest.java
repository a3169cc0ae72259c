/*
 * Exercises the reader for local text files. openLocalBook writes a numbered UTF-8 file to
 * external storage, adds it to the main screen's shelf data source, and builds MyBookActivity from
 * the Intent the shelf's openBook starts, closing the reading guide if it shows. tap sends touches
 * at fractions of a view's size to turn pages or, through openMenu, to open the menu. Assertions
 * then read page offsets, settings stored through PreferenceUtil, and the latest dialog or popup
 * window. Two tests store settings before the book opens, and the static helpers are reused by
 * ReaderTest.
 */
package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.common.util.ThemeResources;
import com.tallatix.android.model.BookSettingInfo;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.readbook.MyBookActivity;
import com.tallatix.android.view.readbook.view.TxtUmdView;
import com.tallatix.android.view.reader.GuideAnimationPopup;
import com.tallatix.android.view.reader.view.ColorPickerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A local TXT file on the shelf read in the local reader, with its menus, bookmarks and listening. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocalReaderTest {
    @Rule
    public final AppStart.Server app = new AppStart.Server();

    @Test
    public void readsMarksListensAndKeepsThePlace() throws Exception {
        // openLocalBook goes through TDMainActivity.instance, so the main screen is opened first.
        AppStart.toMainScreen();
        ActivityController<MyBookActivity> opened = openLocalBook("书信.txt", 400);
        MyBookActivity reader = opened.get();
        TxtUmdView page = reader.getReadView();
        String first = page.getPageText();
        // The first page begins at the generated file's first line.
        assertTrue(first.startsWith("第1行"));
        // A tap at 90% of the width turns forward. The new page starts exactly where the first
        // page's text ended, so no character is skipped or repeated.
        tap(page, 0.9f, 0.5f);
        assertEquals(first.length(), page.getPageStartOffset());

        Dialog menu = openMenu(reader);
        // Marks the current page; the mark view becomes visible on it.
        menu.findViewById(R.id.book_menubar_top_layout_mk).performClick();
        assertEquals(View.VISIBLE, reader.getMarkView().getVisibility());
        // Text of the bookmarked page; reading aloud must begin with exactly this text.
        String second = page.getPageText();
        menu.findViewById(R.id.book_menubar_top_layout_speaker).performClick();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow speech engine does not report readiness by itself, so success is sent by hand
        // to let reading begin.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(AppStart.idleUntil(() -> !speech.getSpokenTextList().isEmpty()));
        assertEquals(second, speech.getSpokenTextList().get(0));
        // Listening goes on page after page to the end of the book and then stops; the place left
        // there is what the reopen must restore.
        assertTrue(AppStart.idleUntil(() -> page.getReadPercent() == 100 && speech.isStopped()));
        int place = page.getPageStartOffset();
        // Back and a full destroy make the reader save its place before the same file is opened
        // again.
        reader.onBackPressed();
        opened.pause().stop().destroy();

        reader = openLocalBook("书信.txt", 400).get();
        assertEquals(place, reader.getReadView().getPageStartOffset());
        // Jumping to the offset where the second page began shows the mark again, so the bookmark
        // outlived the reopen.
        reader.gotoPosition(first.length());
        assertEquals(View.VISIBLE, reader.getMarkView().getVisibility());
    }

    /** The type panel: own brightness, spacing from tight to wide, a preset theme, the own colours' picker, a saved font now gone. */
    @Test
    public void typePanelChangesThePage() throws Exception {
        // Stores a font id that matches no font; the panel must fall back to the system font
        // label.
        BookSettingInfo settings = PreferenceUtil.getReadSettings();
        settings.setFontStyle("gone");
        PreferenceUtil.saveReadSettings(settings);
        AppStart.toMainScreen();
        MyBookActivity reader = openLocalBook("书信.txt", 400).get();
        openMenu(reader).findViewById(R.id.book_menubar_bottom_layout_ib_1).performClick();
        // A condition that is never true only lets queued work run, here so the type popup
        // appears; the result is ignored.
        AppStart.idleUntil(() -> false, 2);
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("系统字体", ((TextView) panel.findViewById(R.id.dialog_font_layout_btn_font_change)).getText());
        // Turning off follow-system is stored at once in the saved settings.
        panel.findViewById(R.id.dialog_brightness_layout_sb_big).performClick();
        assertFalse(PreferenceUtil.getReadSettings().isCheckFollowSystem());

        // Tightest spacing first, so the page holds more text. Wide spacing then stores 3 and
        // shows fewer characters on the same page.
        panel.findViewById(R.id.dialog_font_layout_btn_linespace0).performClick();
        int tight = reader.getReadView().getPageText().length();
        panel.findViewById(R.id.dialog_font_layout_btn_linespace2).performClick();
        assertEquals(3, PreferenceUtil.getReadSettings().getLineSpace());
        assertTrue(tight > reader.getReadView().getPageText().length());

        panel.findViewById(R.id.dialog_theme_layout_ib_1).performClick();
        // Column 2 of a readThemes row is the background colour that the reader's style takes.
        assertEquals(ThemeResources.readThemes[1][2], reader.getStyleConfig().bgColor);
        panel.findViewById(R.id.dialog_theme_layout_ib_2).performClick();
        int theme = PreferenceUtil.getReadSettings().getTheme();
        // Column 0 of both tables holds a resource. The check compares the part of the name after
        // the last underscore, so names ending in _2 in both tables show that the menu's theme
        // follows the page's theme.
        String menu = reader.getResources().getResourceEntryName(ThemeResources.menuDialogThemes[theme][0]);
        assertTrue(reader.getResources().getResourceEntryName(ThemeResources.readThemes[theme][0])
                .endsWith(menu.substring(menu.lastIndexOf('_'))));
        // The fifth theme button opens the own-colour picker as a new popup.
        panel.findViewById(R.id.dialog_theme_layout_ib_5).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                instanceof ColorPickerView);
    }

    /** Night and back to day from the menu, the icon showing the mode a tap gives; the progress bar seeks. */
    @Test
    public void nightModeAndProgressSeek() throws Exception {
        BookSettingInfo settings = PreferenceUtil.getReadSettings();
        // Theme 1 and its background are stored before opening, so returning from night mode must
        // bring back exactly this colour.
        settings.setTheme(1);
        settings.setBgColor(ThemeResources.readThemes[1][2]);
        PreferenceUtil.saveReadSettings(settings);
        AppStart.toMainScreen();
        MyBookActivity reader = openLocalBook("书信.txt", 400).get();
        Dialog menu = openMenu(reader);
        ImageView dayNight = (ImageView) menu.findViewById(R.id.book_menubar_bottom_layout_daynight_iv);
        // Night mode uses the background of theme row 6 and sets the app-wide night preference.
        dayNight.performClick();
        assertTrue(reader.getReadSettings().isNightMode());
        assertEquals(ThemeResources.readThemes[6][2], reader.getStyleConfig().bgColor);
        assertTrue(PreferenceUtil.getBoolean("isOpenAppNightKey", false));
        // The icon shows the mode a tap would give, so in night mode it turns to the day drawable
        // once the change has run.
        assertTrue(AppStart.idleUntil(() -> shadowOf(dayNight.getDrawable()).getCreatedFromResId() == R.drawable.dialog_model_day));
        dayNight.performClick();
        // Back to day restores theme 1's background and clears the app-wide night flag.
        assertEquals(ThemeResources.readThemes[1][2], reader.getStyleConfig().bgColor);
        assertFalse(PreferenceUtil.getBoolean("isOpenAppNightKey", true));

        SeekBar progress = (SeekBar) menu.findViewById(R.id.dialog_jump_layout_seekbar);
        // The bar runs from 0 to 10000, so 5000 is 5000 / 10000 = 50%. After the touch ends, the
        // read percent must be within 1 of 50.
        assertEquals(10000, progress.getMax());
        progress.setProgress(5000);
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        assertEquals(50, reader.getReadView().getReadPercent(), 1);
    }

    /** The middle of the page opens the menu (its guide closed). */
    static Dialog openMenu(MyBookActivity reader) throws Exception {
        // A tap in the page centre opens the menu, which shows a guide on top; its i_know button
        // closes the guide so the menu's own buttons can be used.
        tap(reader.getReadView(), 0.5f, 0.5f);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.i_know).performClick();
        return menu;
    }

    /** Puts a TXT file of the given lines on the shelf as the file search does, and opens it from there. */
    static ActivityController<MyBookActivity> openLocalBook(String name, int lines) throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= lines; i++) {
            text.append("第").append(i).append("行：山路上的泥水没过了鞋面。\r\n");
        }
        // Written to external storage; the file's path is also used as the book's path and the
        // source of its id.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        BookInfo book = new BookInfo();
        // The id is derived from the path. The reopen in readsMarksListensAndKeepsThePlace expects
        // the saved place back for the same file name.
        book.setBookId(CommonUtil.getBookIdForPath(file.getPath()));
        book.setBookName(file.getName());
        book.setBookPath(file.getPath());
        TDMainActivity.instance.getBookshelfDataSource().addBook(book);
        TDMainActivity.instance.getBookshelfDataSource().openBook(book);
        // openBook only starts an Intent; the reader is built from it here, and setup drives it to
        // resumed.
        Intent intent = shadowOf(TDMainActivity.instance).getNextStartedActivity();
        ActivityController<MyBookActivity> reader = Robolectric.buildActivity(MyBookActivity.class, intent).setup();
        // Waits for the text to lay out before the guide is checked; the result is ignored.
        AppStart.idleUntil(() -> reader.get().getReadView().hasText());
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The guide shows only on some opens. A tap on its middle area closes it, so later taps
        // reach the page.
        if (guide instanceof GuideAnimationPopup && guide.isShowing()) {
            tap(guide.getContentView().findViewById(R.id.read_guide_middle), 0.5f, 0.5f);
        }
        return reader;
    }

    /**
     * Down and up at one point, 50 ms apart, at fractions of the view's size; on a 720 by 1000
     * view, fractions 0.9 and 0.5 land at (648, 500).
     */
    static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        float px = view.getWidth() * x;
        float py = view.getHeight() * y;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, px, py, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, px, py, 0));
    }
}
