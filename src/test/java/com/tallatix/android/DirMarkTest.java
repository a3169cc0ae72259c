/*
 * Checks the contents and bookmark screen from both readers. Each test sets a mark, opens
 * MyDirMarkActivity from the menu's first bottom button, then clicks a chapter or a mark and
 * checks where the reader landed: the local MyBookActivity by its page start offset, the online
 * BookActivity by its chapter number and start offset. The screen is built from the intent
 * recorded by the reader's shadow. Both tabs use the same view ids, so lists gathers every view
 * with an id in tree order; index 0 is the contents tab and index 1 the bookmark tab.
 */
package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.view.listPage.MyDirMarkActivity;
import com.tallatix.android.view.readbook.MyBookActivity;
import com.tallatix.android.view.reader.BookActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The contents and bookmark tabs from both readers' contents button, jumping to a chapter or a mark. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DirMarkTest {
    @Rule
    public final AppStart.Server app = new AppStart.Server();

    @Test
    public void aLocalBooksMarkTakesTheReaderBack() throws Exception {
        // The main screen must exist first, because openLocalBook adds and opens the book through
        // TDMainActivity.instance.
        AppStart.toMainScreen();
        MyBookActivity reader = LocalReaderTest.openLocalBook("书信", 400).get();
        // A tap at the right edge turns to page two; its start offset and first line are kept as
        // the marked place.
        LocalReaderTest.tap(reader.getReadView(), 0.9f, 0.5f);
        int marked = reader.getReadView().getPageStartOffset();
        String firstLine = reader.getReadView().getFirstLineText();
        LocalReaderTest.openMenu(reader).findViewById(R.id.book_menubar_top_layout_mk).performClick();
        // The condition is never true, so this only lets queued work run until the limit is
        // reached.
        AppStart.idleUntil(() -> false, 5);
        // A tap at the left edge returns to page one (offset 0), so the later jump to the mark can
        // be seen.
        LocalReaderTest.tap(reader.getReadView(), 0.1f, 0.5f);
        assertEquals(0, reader.getReadView().getPageStartOffset());

        LocalReaderTest.openMenu(reader).findViewById(R.id.book_menubar_bottom_layout_ib_0).performClick();
        MyDirMarkActivity contents = show(reader);
        assertEquals("书信", ((TextView) contents.findViewById(R.id.mydirectorymark_bookname_tv)).getText().toString());
        // A local book has no chapter list; the contents tab shows only the hint text.
        assertEquals("本地书籍暂无目录", ((TextView) lists(contents, R.id.dirmark_hint).get(0)).getText().toString());
        contents.findViewById(R.id.mydirectorymark_mark).performClick();
        // The bookmark tab lists each mark by the first line of its page, so the one mark reads as
        // the line recorded before marking.
        ListView marks = (ListView) lists(contents, R.id.dirmark_list).get(1);
        assertEquals(1, marks.getAdapter().getCount());
        assertEquals(firstLine, marks.getAdapter().getItem(0));
        // Choosing the mark moves the reader back to the marked offset and finishes the contents
        // screen.
        marks.performItemClick(null, 0, 0);
        assertEquals(marked, reader.getReadView().getPageStartOffset());
        assertTrue(contents.isFinishing());
    }

    @Test
    public void anOnlineBooksChaptersAndMarksReloadTheReader() throws Exception {
        BookActivity reader = ReaderTest.open("5");
        ReaderTest.tap(reader, 0.9f);
        // The mark is set on the second page, so its start offset is non-zero and the final assert
        // can tell it from a chapter start.
        int marked = reader.getReaderState().getCurrent().startOffset;
        ReaderTest.tap(reader, 0.5f);
        // In the online reader the bookmark action sits in the top bar's "more" popup, not in a
        // menu button.
        ShadowDialog.getLatestDialog().findViewById(R.id.book_menubar_top_layout_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.book_menubar_top_more_bookmark).performClick();

        ReaderTest.tap(reader, 0.5f);
        ShadowDialog.getLatestDialog().findViewById(R.id.book_menubar_bottom_layout_ib_0).performClick();
        MyDirMarkActivity contents = show(reader);
        ListView chapters = (ListView) lists(contents, R.id.dirmark_list).get(0);
        // Book 5 has three chapters; they load asynchronously, so the test waits for the adapter
        // and its count.
        assertTrue(AppStart.idleUntil(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 3));
        // Position 2 is the third row, so the reader must load chapter number 3; chapter numbers
        // count from 1.
        chapters.performItemClick(null, 2, 2);
        assertTrue(AppStart.idleUntil(() -> reader.getReaderState().getCurrent().loaded
                && reader.getReaderState().getCurrent().getChapterInfo().getChapterNum() == 3));

        ReaderTest.tap(reader, 0.5f);
        ShadowDialog.getLatestDialog().findViewById(R.id.book_menubar_bottom_layout_ib_0).performClick();
        MyDirMarkActivity again = show(reader);
        // A second contents screen is built, because the first one was finished by the chapter
        // jump.
        again.findViewById(R.id.mydirectorymark_mark).performClick();
        ListView marks = (ListView) lists(again, R.id.dirmark_list).get(1);
        assertTrue(AppStart.idleUntil(() -> marks.getAdapter() != null && marks.getAdapter().getCount() == 1));
        marks.performItemClick(null, 0, 0);
        assertTrue(AppStart.idleUntil(() -> reader.getReaderState().getCurrent().loaded
                && reader.getReaderState().getCurrent().getChapterInfo().getChapterNum() == 1));
        // The mark brings back chapter 1 and the exact page offset saved before, not just the
        // chapter start.
        assertEquals(marked, reader.getReaderState().getCurrent().startOffset);
    }

    private static MyDirMarkActivity show(Activity reader) {
        return Robolectric.buildActivity(MyDirMarkActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
    }

    /** The views of that id, the contents tab's first. */
    private static List<View> lists(Activity activity, int id) {
        List<View> found = new ArrayList<>();
        // The search starts at the decor view, so views in both tabs are found whichever tab is
        // showing.
        collect(activity.getWindow().getDecorView(), id, found);
        return found;
    }

    /**
     * Depth-first in child order, so a view is added before anything nested inside it, and the
     * tabs keep their layout order.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
