/*
 * Exercises the online reader BookActivity against the server held by the AppStart.Server rule.
 * open builds the reader from the Intent that AppUiHelper.openBookReader starts on the main
 * screen, and show waits until the current ChapterHolder is loaded. tap, drag and select send raw
 * touch events at fractions of the reader view. Results are read from the reader's state and
 * layout config, from PreferenceUtil, from the book record, font and speaker stores, and from the
 * latest dialog, popup, toast and started Intent Robolectric records. buyWith sets a balance on
 * the server and turns on buying without asking; some tests reuse LocalReaderTest's helpers.
 */
package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.BookRecordManager;
import com.tallatix.android.common.database.FontDatabase;
import com.tallatix.android.common.database.SpeakerCache;
import com.tallatix.android.common.stats.FontDownloadManager;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.common.util.CacheUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookSettingInfo;
import com.tallatix.android.common.util.ThemeResources;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookShelfItemInfo;
import com.tallatix.android.view.bookshelf.action.BookShelfDataSource;
import com.tallatix.android.view.listPage.MyDirMarkActivity;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.browser.PopBrowserActivity;
import com.tallatix.android.view.customControls.ShareBookPopup;
import com.tallatix.android.view.reader.ChapterErrorActivity;
import com.tallatix.android.view.reader.GuideAnimationPopup;
import com.tallatix.android.view.readbook.MyBookActivity;
import com.tallatix.android.view.reader.BookActivity;
import com.tallatix.android.view.reader.BookSettingActivity;
import com.tallatix.android.view.reader.FontPluginActivity;
import com.tallatix.android.view.reader.chapter.ChapterHolder;
import com.tallatix.android.view.reader.view.BookView3D;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The online reader, opened as the shelf opens a book, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderTest {
    /**
     * Its server is used by buyWith to set balances and by the font test to check download URLs.
     */
    @Rule
    public final AppStart.Server app = new AppStart.Server();

    @Test
    public void readsABookPageByPageAcrossChaptersAndKeepsItOnTheShelf() throws Exception {
        // Book 5 opens at chapter 1 with more than one page, so the loop below has pages to turn.
        BookActivity reader = open("5");
        ChapterHolder page = reader.getReaderState().getCurrent();
        assertEquals(1, page.getChapterInfo().getChapterNum());
        assertTrue(page.pageCount > 1);
        // Each tap at 90% of the width moves pageIndex on by one; with four pages it goes 1, 2, 3.
        for (int i = 1; i < page.pageCount; i++) {
            tap(reader, 0.9f);
            assertEquals(i, reader.getReaderState().getCurrent().pageIndex);
        }
        // The tap past the last page loads chapter 2 and starts it at page 0.
        tap(reader, 0.9f);
        assertTrue(AppStart.idleUntil(() -> reader.getReaderState().getCurrent().loaded
                && reader.getReaderState().getCurrent().getChapterInfo().getChapterNum() == 2));
        assertEquals(0, reader.getReaderState().getCurrent().pageIndex);
        // Going back from page 0 of chapter 2 lands on the last page of chapter 1. The expected
        // index uses the page count taken at the start from chapter 1's holder.
        tap(reader, 0.1f);
        assertTrue(AppStart.idleUntil(() -> reader.getReaderState().getCurrent().loaded
                && reader.getReaderState().getCurrent().getChapterInfo().getChapterNum() == 1));
        assertEquals(page.pageCount - 1, reader.getReaderState().getCurrent().pageIndex);
    }

    @Test
    public void pagesTurnAsSimulatedPagesWhenThatModeWasChosen() throws Exception {
        BookSettingInfo settings = PreferenceUtil.getReadSettings();
        // Flip model 0 is stored before opening, so the reader uses the 3D page view; turning back
        // must still land on chapter 1's last page.
        settings.setFlipPageModel(0);
        PreferenceUtil.saveReadSettings(settings);
        BookActivity reader = open("5");
        assertTrue(reader.readerView instanceof BookView3D);
        turnToChapter(reader, 2);
        assertEquals(0, reader.getReaderState().getCurrent().pageIndex);
        tap(reader, 0.1f);
        assertTrue(AppStart.idleUntil(() -> chapter(reader) == 1));
        assertEquals(reader.getReaderState().getCurrent().pageCount - 1, reader.getReaderState().getCurrent().pageIndex);
    }

    @Test
    public void leavingABookFromOutsideTheShelfPutsItThereWhenTheUserSaysSoAndKeepsThePlace() throws Exception {
        BookActivity reader = open("5");
        turnToChapter(reader, 2);
        tap(reader, 0.9f);
        // Offset of the page after chapter 2's first page; the shelf must bring the reader back to
        // exactly this page.
        int page = reader.getReaderState().getCurrent().startOffset;
        reader.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Confirming the exit dialog finishes the reader and puts book 5 first on the shelf, which
        // the poll waits for.
        ask.findViewById(R.id.dialog_exit_certain_btn).performClick();
        assertTrue(reader.isFinishing());
        BookShelfDataSource shelf = TDMainActivity.instance.getBookshelfDataSource();
        assertTrue(AppStart.idleUntil(() -> "5".equals(((BookInfo) shelf.getItems().get(0)).getBookId())));

        BookActivity again = fromShelf(0);
        assertEquals(2, again.getReaderState().getCurrent().getChapterInfo().getChapterNum());
        assertEquals(page, again.getReaderState().getCurrent().startOffset);
        tap(again, 0.9f);
        // Offset after one more turn, left without a dialog since the book is now on the shelf.
        int offset = again.getReaderState().getCurrent().startOffset;
        again.onBackPressed();
        assertTrue(again.isFinishing());
        // The main screen is resumed by hand before its first shelf item is clicked. The Intent
        // built must carry chapter 2 and the latest offset, so leaving a shelved book also saves
        // the place.
        new Instrumentation().callActivityOnResume(TDMainActivity.instance);
        shelf.onItemClick(null, null, 0, 0);
        Bundle opened = Shadows.shadowOf(TDMainActivity.instance).getNextStartedActivity().getBundleExtra("BookActivity");
        assertEquals(2, opened.getInt("chapterNum"));
        assertEquals(offset, opened.getInt("offset"));
    }

    @Test
    public void aRedPacketOfTheBookIsOfferedOnceAndOpened() throws Exception {
        BookActivity reader = open("5");
        // The red packet dialog is recognised by its start button and appears some time after the
        // chapter shows.
        assertTrue(AppStart.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.bt_startnow) != null));
        Dialog packet = ShadowDialog.getLatestDialog();
        // The centre image is checked by the colour of its top-left pixel.
        assertTrue(((BitmapDrawable) ((ImageView) packet.findViewById(R.id.iv_center)).getDrawable()).getBitmap().getPixel(0, 0) == 0xffd0312d);
        assertEquals("更多红包活动", ((TextView) packet.findViewById(R.id.tv_more)).getText().toString());
        packet.findViewById(R.id.bt_startnow).performClick();
        TextView count = packet.findViewById(R.id.tv_redpaper_count);
        // After start is tapped, the count changes to 50 once the server answers.
        assertTrue(AppStart.idleUntil(() -> "50".equals(count.getText().toString())));
        assertEquals("书券", ((TextView) packet.findViewById(R.id.tv_redpaper_type)).getText().toString());
        packet.findViewById(R.id.redpaper_iv_close).performClick();

        turnToChapter(reader, 2);
        // Reaching chapter 2 brings no new dialog; the latest is still the packet, so it is
        // offered once per book.
        assertTrue(ShadowDialog.getLatestDialog() == packet);
    }

    @Test
    public void aFreeChapterWhoseTimeIsOverShowsItsEndPageUntilAnotherChapterIsChosen() throws Exception {
        // The second chapter of book 4 is a free one whose time is over, so reaching it shows the
        // end page.
        BookActivity reader = open("4");
        turnToChapter(reader, 2);
        View endPage = reader.findViewById(R.id.book_activity_out_of_date);
        assertTrue(AppStart.idleUntil(() -> endPage.getVisibility() == View.VISIBLE));
        reader.findViewById(R.id.book_activity_out_of_date_btn).performClick();
        // Tapping the end page's button and letting work run still leaves the end page shown.
        AppStart.idleUntil(() -> false, 20);
        assertEquals(View.VISIBLE, endPage.getVisibility());

        reader.findViewById(R.id.book_activity_other_chapter_btn).performClick();
        Intent contents = Shadows.shadowOf(reader).getNextStartedActivity();
        // The contents screen is asked to open at chapter 2, the chapter that ended.
        assertEquals(2, contents.getIntExtra(MyDirMarkActivity.EXTRA_CHAPTER_NUM, 0));
        Activity directory = Robolectric.buildActivity(MyDirMarkActivity.class, contents).setup().get();
        ListView chapters = directory.findViewById(R.id.dirmark_list);
        // Once loaded, the list holds the book's two chapters. Clicking position 0 goes to chapter
        // 1, which hides the end page and shows the content again.
        assertTrue(AppStart.idleUntil(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 2));
        chapters.performItemClick(null, 0, 0);
        assertTrue(AppStart.idleUntil(() -> reader.getReaderState().getCurrent().loaded
                && reader.getReaderState().getCurrent().getChapterInfo().getChapterNum() == 1
                && endPage.getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.book_activity_content).getVisibility());
    }

    @Test
    public void theMenuMovesThroughTheBookAndOpensItsPages() throws Exception {
        // A user with 20 tadou who buys without asking, so all three chapters can be reached.
        BookActivity reader = openWithTadou("1", 20);
        Dialog menu = menu(reader);
        // The first opening of the menu shows its guide layer, which i_know closes before the
        // buttons are used.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.read_guide_layout).getVisibility());
        menu.findViewById(R.id.i_know).performClick();
        menu.findViewById(R.id.dialog_jump_layout_btn_next_chapter).performClick();
        assertTrue(AppStart.idleUntil(() -> chapter(reader) == 2));
        menu.findViewById(R.id.dialog_jump_layout_btn_pre_chapter).performClick();
        assertTrue(AppStart.idleUntil(() -> chapter(reader) == 1));
        SeekBar seek = menu.findViewById(R.id.dialog_jump_layout_seekbar);
        // Dragging to the last pixel of the bar jumps to the last chapter, 3.
        drag(seek, seek.getWidth() - 1);
        assertTrue(AppStart.idleUntil(() -> chapter(reader) == 3));

        // Day-mode text colour: night must change it, and going back to day must restore exactly
        // this value.
        int day = reader.getLayoutConfig().textPaint.getColor();
        menu = menu(reader);
        menu.findViewById(R.id.book_menubar_bottom_layout_daynight_iv).performClick();
        assertTrue(reader.getBookSettings().isNightMode());
        assertTrue(reader.getLayoutConfig().textPaint.getColor() != day);
        menu.findViewById(R.id.book_menubar_bottom_layout_daynight_iv).performClick();
        assertEquals(day, reader.getLayoutConfig().textPaint.getColor());

        // Each more() call opens the menu again, so every step works on a freshly shown list.
        more(reader).findViewById(R.id.book_menubar_top_more_bookmark).performClick();
        assertTrue(reader.getReaderState().isBookmarked());
        View more = more(reader);
        assertEquals("取消书签", ((TextView) more.findViewById(R.id.book_menubar_top_more_mark_tv)).getText().toString());
        more.findViewById(R.id.book_menubar_top_more_bookmark).performClick();
        // A second tap on the same row removes the bookmark, after the row's label had switched to
        // 取消书签.
        assertTrue(!reader.getReaderState().isBookmarked());
        // With this preference on, the bookmark row in the list can no longer be clicked.
        PreferenceUtil.putBoolean("isOFFBookMarkKey", true);
        assertFalse(more(reader).findViewById(R.id.book_menubar_top_more_bookmark).isClickable());

        // Button ib_0 starts the contents screen. ib_2 starts comments carrying the book id and
        // the current chapter, 3.
        assertEquals(MyDirMarkActivity.class.getName(), started(reader, menu(reader), R.id.book_menubar_bottom_layout_ib_0).getComponent().getClassName());
        Intent comments = started(reader, menu(reader), R.id.book_menubar_bottom_layout_ib_2);
        assertEquals("1", comments.getStringExtra("BOOK_ID"));
        assertEquals(3, comments.getBundleExtra("BOOK_INFO").getInt("chapterNum"));
        more(reader).findViewById(R.id.book_menubar_top_more_bookdetail).performClick();
        Intent[] detail = new Intent[1];
        // The detail page starts only after work runs. The Intent is polled into a one-element
        // array, which the lambda can assign because the array reference is effectively final.
        assertTrue(AppStart.idleUntil(() -> (detail[0] = Shadows.shadowOf(reader).getNextStartedActivity()) != null));
        // The URL must end with the book path for id 1.
        assertTrue(detail[0].getStringExtra(PopBrowserActivity.EXTRA_URL).endsWith("/android/book/?book_id=1"));
        Intent report = started(reader, more(reader), R.id.book_menubar_top_more_chapterError);
        assertEquals(ChapterErrorActivity.class.getName(), report.getComponent().getClassName());
        more(reader).findViewById(R.id.book_menubar_top_more_share).performClick();
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ShareBookPopup);
    }

    /** The menu's "more" list. */
    static View more(BookActivity reader) throws Exception {
        // Opens the menu, taps more, and returns the list's popup view.
        menu(reader).findViewById(R.id.book_menubar_top_layout_more).performClick();
        return latestPopup();
    }

    /**
     * A chapter past the free ones is refused, unless buying without asking is on and the tadou pay its price; its reason
     * shows when the reader opens it, not when it is fetched ahead.
     */
    @Test
    public void aChapterPastTheFreeOnesIsBoughtWithoutAskingWhileTheTadouLast() throws Exception {
        // Book 1 without auto-buy: the first chapter loads with no toast at all.
        BookActivity reader = open("1");
        AppStart.idleUntil(() -> false, 20);
        assertNull(ShadowToast.getTextOfLatestToast());
        Dialog menu = menu(reader);
        menu.findViewById(R.id.dialog_jump_layout_btn_next_chapter).performClick();
        // The next chapter lies past the free ones, so it shows the error view and the purchase
        // toast.
        assertTrue(AppStart.idleUntil(() -> reader.readerView.errorShown));
        assertEquals("本章需购买后阅读", ShadowToast.getTextOfLatestToast());
        // With 15 tadou and auto-buy, the next middle tap buys chapter 2. The chapter after it
        // then fails with the balance toast, so 15 covered one chapter but not a second.
        buyWith(15, "1");
        // A middle tap on the error page fetches the chapter again, now bought.
        tap(reader, 0.5f);
        assertTrue(AppStart.idleUntil(() -> chapter(reader) == 2 && !reader.readerView.errorShown));
        menu.findViewById(R.id.dialog_jump_layout_btn_next_chapter).performClick();
        assertTrue(AppStart.idleUntil(() -> reader.readerView.errorShown));
        assertEquals("塔豆余额不足，请先充值", ShadowToast.getTextOfLatestToast());
    }

    /** The user's tadou set as a recharge sets them, and the book's chapters bought without asking. */
    void buyWith(int tadou, String bookId) {
        // The balance is set under the tadou key for the signed-in user's name.
        app.server.setBalance(ApplicationData.instance.getUserHelper().getUserInfo().getUsername(), "tadou", tadou);
        // Buying without asking is stored per book id.
        PreferenceUtil.setAutoBuy(bookId, true);
    }

    /** As open, for a user who has the tadou and buys the book's chapters without asking. */
    BookActivity openWithTadou(String bookId, int tadou) throws Exception {
        AppStart.toMainScreen();
        buyWith(tadou, bookId);
        // Opens the reader as open does, but only after the balance and preference are in place.
        AppUiHelper.openBookReader(TDMainActivity.instance, bookId, 0, null, 0, 0, true);
        return show(Shadows.shadowOf(TDMainActivity.instance).getNextStartedActivity());
    }

    @Test
    public void aChapterErrorIsReportedFromTheMenu() throws Exception {
        BookActivity reader = open("1");
        // The form is built from the Intent that the more list starts, and shows the first
        // chapter's title.
        Intent report = started(reader, more(reader), R.id.book_menubar_top_more_chapterError);
        Activity form = Robolectric.buildActivity(ChapterErrorActivity.class, report).setup().get();
        assertEquals("第一章 雨季", ((TextView) form.findViewById(R.id.chapter_error_chapter)).getText().toString());
        RadioGroup types = form.findViewById(R.id.chapter_error_types);
        ((RadioButton) types.getChildAt(types.getChildCount() - 1)).setChecked(true);
        form.findViewById(R.id.chapter_error_submit).performClick();
        assertTrue(AppStart.idleUntil(() -> form.getString(R.string.reader_error_choose).equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) form.findViewById(R.id.chapter_error_content)).setText("第二段重复了");
        // With text entered, submitting finishes the form and shows the thanks toast.
        form.findViewById(R.id.chapter_error_submit).performClick();
        assertTrue(AppStart.idleUntil(form::isFinishing));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theReadingGuideShowsUntilItIsTouched() throws Exception {
        AppStart.toMainScreen();
        // Opened with the window's focus, so the guide can show; the poll limit of 500 leaves time
        // for that popup.
        BookActivity reader = withFocus("5");
        assertTrue(AppStart.idleUntil(() -> latestPopup() != null
                && Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof GuideAnimationPopup, 500));
        PopupWindow guide = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN on the guide's middle area is enough to close it.
        guide.getContentView().findViewById(R.id.read_guide_middle).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(!guide.isShowing());
        // The same book is closed and opened again; the latest popup is still the closed guide, so
        // no new guide was shown.
        reader.closeBook();
        withFocus("5");
        AppStart.idleUntil(() -> false, 20);
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == guide);
    }

    @Test
    public void selectedTextIsCopiedOrSharedAsAnExcerpt() throws Exception {
        BookActivity reader = open("1");
        ChapterHolder page = reader.getReaderState().getCurrent();
        // First line of text after the title lines, the one the selection spans.
        String firstLine = page.lines.get(page.titleLines);
        // The bar's first child copies. The clip holds that line trimmed, and the bar hides
        // afterwards.
        select(reader).getChildAt(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(firstLine.trim(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(!latestPopup().isShown());

        // The bar's second child shares the selection as an excerpt through ShareBookPopup.
        select(reader).getChildAt(1).performClick();
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ShareBookPopup);
    }

    /** A long press on the first line of text, the finger drawn to its end and lifted: the bar of the selection. */
    static ViewGroup select(BookActivity reader) throws Exception {
        ChapterHolder page = reader.getReaderState().getCurrent();
        View view = reader.readerView;
        // y lies 2 pixels inside the first text line: the content top plus that line's top, plus
        // 2.
        float y = reader.getLayoutConfig().contentTop + page.lineTops.get(page.titleLines) + 2;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, reader.getLayoutConfig().textLeft + 1, y, 0));
        // The move and up carry times 1100 and 1200 ms after the down, so the press counts as
        // long, and the move to the right edge stretches the selection to the line's end.
        AppStart.idleUntil(() -> false, 10);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_MOVE, view.getWidth() - 1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1200, MotionEvent.ACTION_UP, view.getWidth() - 1, y, 0));
        return (ViewGroup) latestPopup();
    }

    @Test
    public void listeningReadsPageAfterPageWithTheChosenVoiceSpeedAndTimer() throws Exception {
        BookActivity reader = openWithTadou("1", 20);
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network is set before the speaker bar opens, so the speaker data
        // download below can run.
        Shadows.shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        View bar = speakerBar(reader);
        // Polls with a limit of 500 until speaker 1's download reaches 100 percent; the plugin
        // state then reads 3.
        assertTrue(AppStart.idleUntil(() -> new SpeakerCache().getSpeaker("1").getPercent() == 100, 500));
        assertEquals(3, CacheUtil.getPlugState(AppConstants.READ_PLUG_DIR));
        ShadowTextToSpeech speech = Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Three texts spoken: reading went on page after page into chapter 3, and the last text is
        // the current page's.
        assertTrue(AppStart.idleUntil(() -> speech.getSpokenTextList().size() == 3));
        assertEquals(3, chapter(reader));
        assertTrue(speech.getSpokenTextList().get(0).startsWith("　　雨从清晨"));
        assertEquals(reader.getReaderState().getCurrent().getText(), speech.getLastSpokenText());

        assertTrue(bar.findViewById(R.id.book_speakbar_speaker_female).isSelected());
        // Choosing the male voice stores style 1, and a freshly opened bar shows it selected.
        bar.findViewById(R.id.book_speakbar_speaker_male).performClick();
        assertEquals("1", reader.getBookSettings().getSpearkerStyle());
        bar = speakerBar(reader);
        assertTrue(bar.findViewById(R.id.book_speakbar_speaker_male).isSelected());
        SeekBar speed = bar.findViewById(R.id.book_speakbar_speak_speed);
        // Dragging speed to the far end stores the bar's maximum in the settings.
        drag(speed, speed.getWidth() - 1);
        assertEquals(speed.getMax(), reader.getBookSettings().getSpeakeSpeed());

        speakerBar(reader).findViewById(R.id.book_speakbar_speak_remain_time).performClick();
        // A 15-minute timer. Once some work has run, the remaining time reads 14 minutes and some
        // seconds, which the pattern 14:[0-5][0-9] accepts.
        latestPopup().findViewById(R.id.book_speakbar_time_15).performClick();
        TextView remain = latestPopup().findViewById(R.id.book_speakbar_speak_remain_time);
        AppStart.idleUntil(() -> false, 20);
        assertTrue(remain.getText().toString().matches("14:[0-5][0-9]"));
        // Exit stops the speech and closes the bar.
        latestPopup().findViewById(R.id.book_speakbar_exit_speak).performClick();
        assertTrue(speech.isStopped());
        assertTrue(!latestPopup().isShown());
    }

    @Test
    public void aFontIsDownloadedWithPauseAndResumeAndThenSetsThePage() throws Exception {
        BookActivity reader = open("1");
        // The font list comes from the server: two fonts, with font 2's download URL on this
        // server.
        assertTrue(AppStart.idleUntil(() -> new FontDatabase().getAllFonts().size() == 2
                && new FontDatabase().getFont("2").getDownloadURL().startsWith(app.server.url())));
        TextView fontButton = typePanel(reader).findViewById(R.id.dialog_font_layout_btn_font_change);
        assertEquals("系统字体", fontButton.getText().toString());
        fontButton.performClick();
        Dialog fonts = ShadowDialog.getLatestDialog();
        ListView list = fonts.findViewById(R.id.dialog_change_font_layout_lv_font);
        // Three rows; position 1 is font 2, as the checks after clicking it show.
        assertEquals(3, list.getAdapter().getCount());
        // The first click starts the download and the second pauses it, leaving it under 100
        // percent. A third click resumes it to 100, and a fourth chooses it.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 1, 1);
        assertTrue(AppStart.idleUntil(() -> !FontDownloadManager.getInstance().isDownloading("2")));
        assertTrue(new FontDatabase().getFont("2").getPercent() < 100);
        list.performItemClick(null, 1, 1);
        assertTrue(AppStart.idleUntil(() -> new FontDatabase().getFont("2").getPercent() == 100, 500));
        list.performItemClick(null, 1, 1);
        assertEquals("2", reader.getBookSettings().getFontStyle());
        // Typeface before the dialog closes; closing applies the chosen font to the text paint.
        Typeface system = reader.getLayoutConfig().textPaint.getTypeface();
        fonts.findViewById(R.id.changefont_layout_btn_close).performClick();
        // The button's label becomes the chosen font's name.
        assertTrue(AppStart.idleUntil(() -> "方正楷体".equals(fontButton.getText().toString())));
        assertTrue(reader.getLayoutConfig().textPaint.getTypeface() != system);
    }

    @Test
    public void theSettingsScreenOfTheLocalReaderIsReadBackByIt() throws Exception {
        AppStart.toMainScreen();
        MyBookActivity reader = LocalReaderTest.openLocalBook("设置.txt", 400).get();
        // In the local reader's menu, ib_3 starts the settings screen.
        LocalReaderTest.openMenu(reader).findViewById(R.id.book_menubar_bottom_layout_ib_3).performClick();
        Intent intent = Shadows.shadowOf(reader).getNextStartedActivity();
        assertEquals(BookSettingActivity.class.getName(), intent.getComponent().getClassName());
        BookSettingActivity settings = Robolectric.buildActivity(BookSettingActivity.class, intent).setup().get();
        // The plugin row is hidden on this screen. Left flip, the volume-key toggle, a 10-minute
        // screen-on time and the simulated flip effect are then chosen before going back.
        assertEquals(View.GONE, settings.findViewById(R.id.dialog_setting_layout_plugs_fl).getVisibility());
        settings.findViewById(R.id.dialog_setting_layout_btn_left_flippage_mode).performClick();
        settings.findViewById(R.id.dialog_setting_layout_btn_volume).performClick();
        settings.findViewById(R.id.screenlight_keepScreenOn_10).performClick();
        settings.findViewById(R.id.dialog_setting_layout_flipeffect_simulation).performClick();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        int start = reader.getReadView().getPageStartOffset();
        // With left flip on, a tap on the left side turns forward.
        LocalReaderTest.tap(reader.getReadView(), 0.1f, 0.5f);
        assertTrue(reader.getReadView().getPageStartOffset() > start);
        int place = reader.getReadView().getPageStartOffset();
        // The volume toggle turned volume-key flipping off, so volume down leaves the page where
        // it was.
        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(place, reader.getReadView().getPageStartOffset());

        reader.onBackPressed();
        // The reopened local reader reads back the stored choices.
        BookSettingInfo kept = LocalReaderTest.openLocalBook("设置.txt", 400).get().getReadSettings();
        assertTrue(kept.isLeftFlipPageMode() && !kept.isFilpVolume() && kept.getKeepScreenOnTime() == 10);
        AppUiHelper.openBookReader(TDMainActivity.instance, "5", 0, null, 0, 0, true);
        // The online reader, opened afterwards, uses the simulated flip chosen on the local
        // settings screen.
        assertTrue(show(Shadows.shadowOf(TDMainActivity.instance).getNextStartedActivity()).readerView instanceof BookView3D);
    }

    @Test
    public void theFirstAndLastPagesOfTheBookSaySo() throws Exception {
        BookActivity reader = openWithTadou("1", 20);
        // On the first page, a back tap gives the first-page toast and stays in chapter 1.
        tap(reader, 0.1f);
        assertEquals(reader.getString(R.string.book_activity_first_page), ShadowToast.getTextOfLatestToast());
        assertEquals(1, chapter(reader));
        turnToChapter(reader, 3);
        // On the last page of chapter 3, a forward tap gives the last-page toast, and the menu's
        // next-chapter button keeps chapter 3.
        tap(reader, 0.9f);
        assertEquals(reader.getString(R.string.reader_last_page), ShadowToast.getTextOfLatestToast());
        menu(reader).findViewById(R.id.dialog_jump_layout_btn_next_chapter).performClick();
        assertEquals(3, chapter(reader));
    }

    @Test
    public void aChapterNotFetchedOfflineShowsTheErrorAndATapFetchesItOnceOnline() throws Exception {
        AppStart.toMainScreen();
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be restored after the offline part.
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, opening book 2 fails to fetch its chapter and shows the error.
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        AppUiHelper.openBookReader(TDMainActivity.instance, "2", 0, null, 0, 0, true);
        BookActivity reader = Robolectric.buildActivity(BookActivity.class,
                Shadows.shadowOf(TDMainActivity.instance).getNextStartedActivity()).setup().get();
        assertTrue(AppStart.idleUntil(() -> reader.readerView.errorShown));
        tap(reader, 0.5f);
        assertEquals("网络异常，请检查网络！", ShadowToast.getTextOfLatestToast());
        Shadows.shadowOf(network).setActiveNetworkInfo(online);
        // With the network back, the same middle tap fetches chapter 1; the limit of 500 allows
        // for the fetch.
        tap(reader, 0.5f);
        assertTrue(AppStart.idleUntil(() -> chapter(reader) == 1 && !reader.readerView.errorShown, 500));
    }

    @Test
    public void aBookReadGoesFirstOnTheShelfAndOneDeclinedStaysOff() throws Exception {
        BookActivity reader = open("5");
        reader.onBackPressed();
        // Declining the exit dialog still finishes the reader, but leaves no record for book 5.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exit_cancel_btn).performClick();
        assertTrue(reader.isFinishing());
        AppStart.idleUntil(() -> false, 10);
        assertEquals(null, new BookRecordManager().getBookInfo("5"));

        List<BookShelfItemInfo> shelf = TDMainActivity.instance.getBookshelfDataSource().getItems();
        assertTrue(shelf.size() > 1);
        // The book second on the shelf, once opened, must become the first of all records.
        String second = ((BookInfo) shelf.get(1)).getBookId();
        fromShelf(1);
        assertTrue(AppStart.idleUntil(() -> second.equals(new BookRecordManager().getAllBooks().get(0).getBookId())));
    }

    @Test
    public void theFontScreenOfTheLocalReaderDownloadsAndAppliesAFont() throws Exception {
        open("1").closeBook();
        assertTrue(AppStart.idleUntil(() -> new FontDatabase().getAllFonts().size() == 2));
        MyBookActivity reader = LocalReaderTest.openLocalBook("字体.txt", 400).get();
        LocalReaderTest.openMenu(reader).findViewById(R.id.book_menubar_bottom_layout_ib_1).performClick();
        AppStart.idleUntil(() -> false, 2);
        latestPopup().findViewById(R.id.dialog_font_layout_btn_font_change).performClick();
        Intent intent = Shadows.shadowOf(reader).getNextStartedActivity();
        FontPluginActivity fonts = Robolectric.buildActivity(FontPluginActivity.class, intent).setup().get();
        ListView list = fonts.findViewById(R.id.dialog_change_font_layout_lv_font);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2);
        assertTrue(AppStart.idleUntil(() -> new FontDatabase().getFont("3").getPercent() == 100, 500));
        list.performItemClick(null, 2, 2);
        fonts.findViewById(R.id.changefont_layout_btn_close).performClick();
        assertTrue(fonts.isFinishing());
        assertEquals("3", reader.getReadSettings().getFontStyle());
        assertEquals("3", PreferenceUtil.getReadSettings().getFontStyle());
    }

    /** The menu's listen button: reading aloud starts, with the speaker bar. */
    static View speakerBar(BookActivity reader) throws Exception {
        // In the online menu, ib_3 starts listening and brings the speaker bar.
        menu(reader).findViewById(R.id.book_menubar_bottom_layout_ib_3).performClick();
        AppStart.idleUntil(() -> false, 2);
        return latestPopup();
    }

    /**
     * A book from outside the shelf in a reader that has the window's focus, as on a device, and a touch on the page's
     * right side: a chapter shown after the focus came, whether or not the first one was kept from before.
     */
    static BookActivity withFocus(String bookId) throws Exception {
        AppUiHelper.openBookReader(TDMainActivity.instance, bookId, 0, null, 0, 0, true);
        // windowFocusChanged(true) after setup gives the window focus as a device would.
        BookActivity reader = show(Robolectric.buildActivity(BookActivity.class,
                Shadows.shadowOf(TDMainActivity.instance).getNextStartedActivity()).setup().windowFocusChanged(true));
        long now = SystemClock.uptimeMillis();
        // Tap at 90% of the width, 10 pixels from the top.
        float x = reader.readerView.getWidth() * 0.9f;
        reader.readerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        reader.readerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
        return reader;
    }

    @Test
    public void theTypePanelChangesThePage() throws Exception {
        BookActivity reader = open("1");
        View panel = typePanel(reader);
        // Top of the last line before the change; a larger font pushes it further down, to a
        // larger y.
        float bottom = lastLineTop(reader);
        panel.findViewById(R.id.dialog_font_layout_btn_font_large).performClick();
        // The large button sets the size to 20.
        assertEquals(20, reader.getBookSettings().getFontSize());
        assertTrue(AppStart.idleUntil(() -> lastLineTop(reader) > bottom));
        float larger = lastLineTop(reader);
        panel.findViewById(R.id.dialog_font_layout_btn_linespace0).performClick();
        // In this panel the linespace0 button stores 3, and the last line's top then moves.
        assertEquals(3, reader.getBookSettings().getLineSpace());
        assertTrue(AppStart.idleUntil(() -> lastLineTop(reader) != larger));

        panel.findViewById(R.id.dialog_theme_layout_ib_1).performClick();
        // Theme 1's background colour is read from pixel (1, 1) of the drawn page bitmap.
        assertEquals(ThemeResources.readThemes[1][2], reader.readerView.bitmapCurrent.getPixel(1, 1));

        ToggleButton followSystem = panel.findViewById(R.id.dialog_brightness_layout_sb_big);
        assertTrue(followSystem.isChecked());
        // Following the system leaves BRIGHTNESS_OVERRIDE_NONE. Own brightness at 100 gives 1.0,
        // and following the system again brings back NONE.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, reader.getWindow().getAttributes().screenBrightness, 0f);
        followSystem.performClick();
        assertTrue(!reader.getBookSettings().isCheckFollowSystem());
        SeekBar brightness = panel.findViewById(R.id.dialog_brightness_layout_sb);
        drag(brightness, brightness.getWidth() - 1);
        assertEquals(100, reader.getBookSettings().getBrightness());
        assertEquals(1f, reader.getWindow().getAttributes().screenBrightness, 0f);
        followSystem.performClick();
        assertTrue(reader.getBookSettings().isCheckFollowSystem());
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, reader.getWindow().getAttributes().screenBrightness, 0f);
    }

    /** The menu's type panel. */
    static View typePanel(BookActivity reader) throws Exception {
        menu(reader).findViewById(R.id.book_menubar_bottom_layout_ib_1).performClick();
        AppStart.idleUntil(() -> false, 2);
        return latestPopup();
    }

    static float lastLineTop(BookActivity reader) {
        ChapterHolder page = reader.getReaderState().getCurrent();
        // Gives 0 while the holder is not loaded, so polls that compare against it keep waiting
        // instead of throwing.
        return page.loaded ? page.lineTops.get(page.lineTops.size() - 1) : 0;
    }

    static int chapter(BookActivity reader) {
        ChapterHolder page = reader.getReaderState().getCurrent();
        // Gives 0 while loading, so polls such as chapter(reader) == 2 wait until a loaded holder
        // appears.
        return page.loaded ? page.getChapterInfo().getChapterNum() : 0;
    }

    /** A tap in the middle of the page: the menu. */
    static Dialog menu(BookActivity reader) throws Exception {
        tap(reader, 0.5f);
        // The menu is the latest dialog, and it must be showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static View latestPopup() {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Null when no popup has shown yet.
        return popup == null ? null : popup.getContentView();
    }

    /** The screen that a tap on the menu's view starts. */
    static Intent started(BookActivity reader, Object menu, int id) {
        (menu instanceof Dialog ? ((Dialog) menu).findViewById(id) : ((View) menu).findViewById(id)).performClick();
        // getNextStartedActivity takes the Intent off Robolectric's queue, so each call uses up
        // one started screen.
        return Shadows.shadowOf(reader).getNextStartedActivity();
    }

    /** A finger put on the bar and lifted at x. */
    static void drag(View bar, float x) throws Exception {
        long now = SystemClock.uptimeMillis();
        // Down, move and up at the same point, at half the bar's height, so the bar settles at x;
        // width minus one is its far end.
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Turns pages forward until the chapter shows. */
    static void turnToChapter(BookActivity reader, int chapterNum) throws Exception {
        // Reads the chapter number without the loaded guard. Each tap therefore waits until the
        // new holder loads before the loop checks again.
        while (reader.getReaderState().getCurrent().getChapterInfo().getChapterNum() < chapterNum) {
            tap(reader, 0.9f);
            assertTrue(AppStart.idleUntil(() -> reader.getReaderState().getCurrent().loaded));
        }
    }

    /** The shelf's book at the position tapped: the reader it starts, with its chapter shown. */
    static BookActivity fromShelf(int position) throws Exception {
        // A click at the shelf position builds the reader's Intent, which is then taken and shown.
        TDMainActivity.instance.getBookshelfDataSource().onItemClick(null, null, position, 0);
        return show(Shadows.shadowOf(TDMainActivity.instance).getNextStartedActivity());
    }

    static BookActivity show(Intent intent) throws Exception {
        // setup drives the new reader through create, start and resume before waiting on its
        // chapter.
        return show(Robolectric.buildActivity(BookActivity.class, intent).setup());
    }

    /** The reader shown; with the window's focus (as on a device) its first page brings the reading guide. */
    static BookActivity show(ActivityController<BookActivity> shown) throws Exception {
        BookActivity reader = shown.get();
        // Waits, with a limit of 500, until the first holder exists and is loaded.
        assertTrue(AppStart.idleUntil(() -> reader.getReaderState().getCurrent() != null
                && reader.getReaderState().getCurrent().loaded, 500));
        return reader;
    }

    /** A tap at the share x of the page's width, in its middle height. */
    static void tap(BookActivity reader, float x) throws Exception {
        View view = reader.readerView;
        float px = view.getWidth() * x;
        float py = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
        // Waits for the page animation to end, then runs six more rounds of queued work so that
        // tasks the turn scheduled also finish.
        AppStart.idleUntil(() -> !reader.animating, 10);
        for (int i = 0; i < 6; i++) {
            AppStart.idleUntil(() -> false, 1);
        }
    }

    /** From the main screen, the book opened with the Intent that a shelf click builds; its first chapter shown. */
    static BookActivity open(String bookId) throws Exception {
        TDMainActivity main = (TDMainActivity) AppStart.toMainScreen();
        // The other arguments are the same as in every helper of this class; only the book id
        // changes.
        AppUiHelper.openBookReader(main, bookId, 0, null, 0, 0, true);
        return show(Shadows.shadowOf(main).getNextStartedActivity());
    }
}
