package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.view.bookshelf.action.BookShelfDataSource;
import com.tallatix.android.view.listPage.MyDirMarkActivity;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.browser.PopBrowserActivity;
import com.tallatix.android.view.customControls.ShareBookPopup;
import com.tallatix.android.view.reader.ChapterErrorActivity;
import com.tallatix.android.view.reader.BookActivity;
import com.tallatix.android.view.reader.chapter.ChapterHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J34-J41: the online reader, opened as the shelf opens a book, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReaderTest {
    @Rule
    public final AppStart.Server app = new AppStart.Server();

    @Test
    public void readsABookPageByPageAcrossChaptersAndKeepsItOnTheShelf() throws Exception {
        BookActivity reader = open("5");
        ChapterHolder page = reader.getReaderState().getCurrent();
        assertEquals(1, page.getChapterInfo().getChapterNum());
        assertTrue(page.pageCount > 1);
        for (int i = 1; i < page.pageCount; i++) {
            tap(reader, 0.9f);
            assertEquals(i, reader.getReaderState().getCurrent().pageIndex);
        }
        tap(reader, 0.9f);
        assertTrue(AppStart.idleUntil(() -> reader.getReaderState().getCurrent().loaded
                && reader.getReaderState().getCurrent().getChapterInfo().getChapterNum() == 2));
        assertEquals(0, reader.getReaderState().getCurrent().pageIndex);
        tap(reader, 0.1f);
        assertTrue(AppStart.idleUntil(() -> reader.getReaderState().getCurrent().loaded
                && reader.getReaderState().getCurrent().getChapterInfo().getChapterNum() == 1));
        assertEquals(page.pageCount - 1, reader.getReaderState().getCurrent().pageIndex);
    }

    @Test
    public void leavingABookFromOutsideTheShelfPutsItThereWhenTheUserSaysSoAndKeepsThePlace() throws Exception {
        BookActivity reader = open("5");
        turnToChapter(reader, 2);
        reader.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dialog_exit_certain_btn).performClick();
        assertTrue(reader.isFinishing());
        BookShelfDataSource shelf = TDMainActivity.instance.getBookshelfDataSource();
        assertTrue(AppStart.idleUntil(() -> "5".equals(((BookInfo) shelf.getItems().get(0)).getBookId())));

        BookActivity again = fromShelf(0);
        assertEquals(2, again.getReaderState().getCurrent().getChapterInfo().getChapterNum());
        tap(again, 0.9f);
        int offset = again.getReaderState().getCurrent().startOffset;
        again.onBackPressed();
        assertTrue(again.isFinishing());
        new Instrumentation().callActivityOnResume(TDMainActivity.instance);
        shelf.onItemClick(null, null, 0, 0);
        Bundle opened = Shadows.shadowOf(TDMainActivity.instance).getNextStartedActivity().getBundleExtra("BookActivity");
        assertEquals(2, opened.getInt("chapterNum"));
        assertEquals(offset, opened.getInt("offset"));
    }

    @Test
    public void aRedPacketOfTheBookIsOfferedOnceAndOpened() throws Exception {
        BookActivity reader = open("5");
        assertTrue(AppStart.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.bt_startnow) != null));
        Dialog packet = ShadowDialog.getLatestDialog();
        assertTrue(((BitmapDrawable) ((ImageView) packet.findViewById(R.id.iv_center)).getDrawable()).getBitmap().getPixel(0, 0) == 0xffd0312d);
        assertEquals("更多红包活动", ((TextView) packet.findViewById(R.id.tv_more)).getText().toString());
        packet.findViewById(R.id.bt_startnow).performClick();
        TextView count = packet.findViewById(R.id.tv_redpaper_count);
        assertTrue(AppStart.idleUntil(() -> "50".equals(count.getText().toString())));
        assertEquals("书券", ((TextView) packet.findViewById(R.id.tv_redpaper_type)).getText().toString());
        packet.findViewById(R.id.redpaper_iv_close).performClick();

        turnToChapter(reader, 2);
        assertTrue(ShadowDialog.getLatestDialog() == packet);
    }

    @Test
    public void aFreeChapterWhoseTimeIsOverShowsItsEndPageUntilAnotherChapterIsChosen() throws Exception {
        BookActivity reader = open("2");
        turnToChapter(reader, 3);
        View endPage = reader.findViewById(R.id.book_activity_out_of_date);
        assertTrue(AppStart.idleUntil(() -> endPage.getVisibility() == View.VISIBLE));
        reader.findViewById(R.id.book_activity_out_of_date_btn).performClick();
        AppStart.idleUntil(() -> false, 20);
        assertEquals(View.VISIBLE, endPage.getVisibility());

        reader.findViewById(R.id.book_activity_other_chapter_btn).performClick();
        Intent contents = Shadows.shadowOf(reader).getNextStartedActivity();
        assertEquals(3, contents.getIntExtra(MyDirMarkActivity.EXTRA_CHAPTER_NUM, 0));
        Activity directory = Robolectric.buildActivity(MyDirMarkActivity.class, contents).setup().get();
        ListView chapters = directory.findViewById(R.id.dirmark_list);
        assertTrue(AppStart.idleUntil(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 3));
        chapters.performItemClick(null, 0, 0);
        assertTrue(AppStart.idleUntil(() -> reader.getReaderState().getCurrent().loaded
                && reader.getReaderState().getCurrent().getChapterInfo().getChapterNum() == 1
                && endPage.getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.book_activity_content).getVisibility());
    }

    @Test
    public void theMenuMovesThroughTheBookAndOpensItsPages() throws Exception {
        BookActivity reader = open("1");
        Dialog menu = menu(reader);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.read_guide_layout).getVisibility());
        menu.findViewById(R.id.i_know).performClick();
        menu.findViewById(R.id.dialog_jump_layout_btn_next_chapter).performClick();
        assertTrue(AppStart.idleUntil(() -> chapter(reader) == 2));
        menu.findViewById(R.id.dialog_jump_layout_btn_pre_chapter).performClick();
        assertTrue(AppStart.idleUntil(() -> chapter(reader) == 1));
        SeekBar seek = menu.findViewById(R.id.dialog_jump_layout_seekbar);
        drag(seek, seek.getWidth() - 1);
        assertTrue(AppStart.idleUntil(() -> chapter(reader) == 3));

        int day = reader.getLayoutConfig().textPaint.getColor();
        menu = menu(reader);
        menu.findViewById(R.id.book_menubar_bottom_layout_daynight_iv).performClick();
        assertTrue(reader.getBookSettings().isNightMode());
        assertTrue(reader.getLayoutConfig().textPaint.getColor() != day);
        menu.findViewById(R.id.book_menubar_bottom_layout_daynight_iv).performClick();
        assertEquals(day, reader.getLayoutConfig().textPaint.getColor());

        more(reader).findViewById(R.id.book_menubar_top_more_bookmark).performClick();
        assertTrue(reader.getReaderState().isBookmarked());
        View more = more(reader);
        assertEquals("取消书签", ((TextView) more.findViewById(R.id.book_menubar_top_more_mark_tv)).getText().toString());
        more.findViewById(R.id.book_menubar_top_more_bookmark).performClick();
        assertTrue(!reader.getReaderState().isBookmarked());

        assertEquals(MyDirMarkActivity.class.getName(), started(reader, menu(reader), R.id.book_menubar_bottom_layout_ib_0).getComponent().getClassName());
        Intent comments = started(reader, menu(reader), R.id.book_menubar_bottom_layout_ib_2);
        assertEquals("1", comments.getStringExtra("BOOK_ID"));
        assertEquals(3, comments.getBundleExtra("BOOK_INFO").getInt("chapterNum"));
        more(reader).findViewById(R.id.book_menubar_top_more_bookdetail).performClick();
        Intent[] detail = new Intent[1];
        assertTrue(AppStart.idleUntil(() -> (detail[0] = Shadows.shadowOf(reader).getNextStartedActivity()) != null));
        assertTrue(detail[0].getStringExtra(PopBrowserActivity.EXTRA_URL).endsWith("/android/book/?book_id=1"));
        Intent report = started(reader, more(reader), R.id.book_menubar_top_more_chapterError);
        assertEquals(ChapterErrorActivity.class.getName(), report.getComponent().getClassName());
        more(reader).findViewById(R.id.book_menubar_top_more_share).performClick();
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ShareBookPopup);
    }

    /** The menu's "more" list. */
    static View more(BookActivity reader) throws Exception {
        menu(reader).findViewById(R.id.book_menubar_top_layout_more).performClick();
        return latestPopup();
    }

    @Test
    public void aChapterErrorIsReportedFromTheMenu() throws Exception {
        BookActivity reader = open("1");
        Intent report = started(reader, more(reader), R.id.book_menubar_top_more_chapterError);
        Activity form = Robolectric.buildActivity(ChapterErrorActivity.class, report).setup().get();
        assertEquals("第一章 雨季", ((TextView) form.findViewById(R.id.chapter_error_chapter)).getText().toString());
        RadioGroup types = form.findViewById(R.id.chapter_error_types);
        ((RadioButton) types.getChildAt(types.getChildCount() - 1)).setChecked(true);
        form.findViewById(R.id.chapter_error_submit).performClick();
        assertTrue(AppStart.idleUntil(() -> form.getString(R.string.reader_error_choose).equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) form.findViewById(R.id.chapter_error_content)).setText("第二段重复了");
        form.findViewById(R.id.chapter_error_submit).performClick();
        assertTrue(AppStart.idleUntil(form::isFinishing));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    static int chapter(BookActivity reader) {
        ChapterHolder page = reader.getReaderState().getCurrent();
        return page.loaded ? page.getChapterInfo().getChapterNum() : 0;
    }

    /** A tap in the middle of the page: the menu. */
    static Dialog menu(BookActivity reader) throws Exception {
        tap(reader, 0.5f);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static View latestPopup() {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    /** The screen that a tap on the menu's view starts. */
    static Intent started(BookActivity reader, Object menu, int id) {
        (menu instanceof Dialog ? ((Dialog) menu).findViewById(id) : ((View) menu).findViewById(id)).performClick();
        return Shadows.shadowOf(reader).getNextStartedActivity();
    }

    /** A finger put on the bar and lifted at x. */
    static void drag(View bar, float x) throws Exception {
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Turns pages forward until the chapter shows. */
    static void turnToChapter(BookActivity reader, int chapterNum) throws Exception {
        while (reader.getReaderState().getCurrent().getChapterInfo().getChapterNum() < chapterNum) {
            tap(reader, 0.9f);
            assertTrue(AppStart.idleUntil(() -> reader.getReaderState().getCurrent().loaded));
        }
    }

    /** The shelf's book at the position tapped: the reader it starts, with its chapter shown. */
    static BookActivity fromShelf(int position) throws Exception {
        TDMainActivity.instance.getBookshelfDataSource().onItemClick(null, null, position, 0);
        return show(Shadows.shadowOf(TDMainActivity.instance).getNextStartedActivity());
    }

    static BookActivity show(Intent intent) throws Exception {
        BookActivity reader = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
        assertTrue(AppStart.idleUntil(() -> reader.getReaderState().getCurrent() != null
                && reader.getReaderState().getCurrent().loaded));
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
        AppStart.idleUntil(() -> !reader.animating, 10);
        for (int i = 0; i < 6; i++) {
            AppStart.idleUntil(() -> false, 1);
        }
    }

    /** From the main screen, the book opened with the Intent that a shelf click builds; its first chapter shown. */
    static BookActivity open(String bookId) throws Exception {
        TDMainActivity main = (TDMainActivity) AppStart.toMainScreen();
        AppUiHelper.openBookReader(main, bookId, 0, null, 0, 0, true);
        return show(Shadows.shadowOf(main).getNextStartedActivity());
    }
}
