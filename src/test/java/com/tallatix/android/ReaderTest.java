package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.tallatix.android.view.reader.BookActivity;
import com.tallatix.android.view.reader.chapter.ChapterHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J34-J41: the online reader, opened as the shelf opens a book, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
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
