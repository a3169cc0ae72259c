/*
 * Exercises the main screen's bookshelf as a user would, with native graphics and fixed screen
 * qualifiers that the cell coordinates and cover pixels are measured on. Each test opens the main
 * screen against the rule's server and then acts through helpers. tap, touch, drag and pull send
 * clicks or raw motion events to grid cells, makeFolder and editMode go through the edit-mode
 * menu, and next waits for the activity the shelf started. State is read back as the shelf()
 * string, such as "1,收藏[2],3", as well as from cover pixels drawn into bitmaps and from toasts and
 * dialogs. Several tests call endProcess and open again to show what survives a restart.
 */
package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallatix.android.androidread.R;
import com.tallatix.android.common.database.BookRecordManager;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookShelfFolderInfo;
import com.tallatix.android.model.BookShelfItemInfo;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.account.CheckInActivity;
import com.tallatix.android.view.account.FeedBackCustomActivity;
import com.tallatix.android.view.bookshelf.drag.DragGridView;
import com.tallatix.android.view.bookshelf.fileExplore.ComputerImportActivity;
import com.tallatix.android.view.bookshelf.fileExplore.SearchActivity;
import com.tallatix.android.view.bookstore.widget.TDMainRootViewPager;
import com.tallatix.android.view.browser.MainBrowserActivity;
import com.tallatix.android.view.customControls.ShareBookPopup;
import com.tallatix.android.view.readbook.MyBookActivity;
import com.tallatix.android.view.reader.layout.PageComposer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The bookshelf: from the main screen, as a user taps, drags and pulls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShelfTest {
    /**
     * A fresh server per test; its data can be changed before open() to shape what the shelf
     * loads.
     */
    @Rule
    public final AppStart.Server app = new AppStart.Server();
    /**
     * The activity from the latest open(); it is reassigned after each endProcess, and every
     * helper reads the screen through it.
     */
    private TDMainActivity main;

    /** The server's covers, a folder as a mosaic of its books' covers with its name. */
    @Test
    public void gridShowsCoversAndFolderMosaics() throws Exception {
        open();
        // The server's shelf starts as books 1, 2 and 3 with no folders.
        assertEquals("1,2,3", shelf());
        // Position 1 is book 2; the centre pixel of its cell shows that its cover is drawn there.
        assertEquals(Color.parseColor("#2e8b57"), pixel(cell(grid(), 1), 0.5f, 0.5f));
        makeFolder("收藏", 0, 2);
        // Folding positions 0 and 2 puts the new folder first, holding books 1 and 3 in shelf
        // order, with book 2 after it.
        assertEquals("收藏[1,3],2", shelf());
        assertEquals("收藏", text(cell(grid(), 0), R.id.bookshelf_category_name_tv));
        // The folder cover is a mosaic: a point in its upper-left part and one in its upper-right
        // part show two different colours, one for each book in the folder.
        assertEquals(Color.parseColor("#a0522d"), pixel(cell(grid(), 0), 0.3f, 0.3f));
        assertEquals(Color.parseColor("#6a5acd"), pixel(cell(grid(), 0), 0.7f, 0.3f));
    }

    /** An empty shelf's three buttons. */
    @Test
    public void emptyShelfButtonsGoWhereTheySay() throws Exception {
        // An empty array under the preferences key "4", set before opening, is what makes this
        // shelf start empty, so the no-data layout shows.
        app.server.data.getAsJsonObject("preferences").add("4", new JsonArray());
        open();
        View empty = main.findViewById(R.id.bookshelf_no_data_layout_ll);
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.findViewById(R.id.bookshelf_no_data_layout_wifi_pass_btn).performClick();
        assertEquals(ComputerImportActivity.class.getName(), next().getComponent().getClassName());
        empty.findViewById(R.id.bookshelf_no_data_layout_local_import_btn).performClick();
        assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
        empty.findViewById(R.id.bookshelf_no_data_layout_go_bookstore_btn).performClick();
        // A condition that never holds turns this call into a plain wait; its result is ignored.
        AppStart.idleUntil(() -> false, 10);
        // The store button switches the root pager instead of starting an activity, so it is
        // checked on the pager rather than through next().
        assertTrue(((TDMainRootViewPager) main.findViewById(R.id.root_layout)).isBookstore());
    }

    /** An online book in BookActivity at its saved place, a local file (default cover) in MyBookActivity. */
    @Test
    public void tappedBooksOpenInTheirReaderAtTheSavedPlace() throws Exception {
        open();
        tap(grid(), 1);
        // The reading place travels in a bundle under the "BookActivity" key; a book that was
        // never opened starts at chapter 0.
        Bundle place = next().getBundleExtra("BookActivity");
        assertEquals("2", place.getString("bookId"));
        assertEquals(0, place.getInt("chapterNum"));

        // Writes a reading place for the second stored book straight into the record store:
        // chapter 2, id "2-2", offset 40, which the second tap must pass on.
        BookRecordManager records = new BookRecordManager();
        List<BookInfo> books = records.getAllBooks();
        books.get(1).getChapterInfo().setChapterNum(2);
        books.get(1).getChapterInfo().setChapterId("2-2");
        books.get(1).getChapterInfo().setBookOffset(40);
        records.saveBookList(books, false);
        // The shelf goes through pause and resume, as after returning from the reader, before the
        // second tap.
        back();
        tap(grid(), 1);
        place = next().getBundleExtra("BookActivity");
        assertEquals(2, place.getInt("chapterNum"));
        assertEquals("2-2", place.getString("chapterID"));
        assertEquals(40, place.getInt("offset"));

        // A small UTF-8 text file in external storage is the one local book the search must find,
        // which the count of 1 below relies on.
        File txt = new File(Environment.getExternalStorageDirectory(), "旧书.txt");
        Files.write(txt.toPath(), "第一章\n很久以前。".getBytes(StandardCharsets.UTF_8));
        menu().findViewById(R.id.shelf_menu_local).performClick();
        // The started intent is used to build the search screen, because Robolectric only records
        // started activities and does not launch them.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next()).setup().get();
        ListView found = search.findViewById(R.id.bookshelf_search_lv);
        assertTrue(AppStart.idleUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1));
        // Picking the found file imports it, so the shelf grows to four items and the import takes
        // position 0.
        found.performItemClick(null, 0, 0);
        AppStart.idleUntil(() -> false, 2);
        assertEquals(4, main.getBookshelfDataSource().getItems().size());
        // The imported file has no server cover, so this point in the upper part of the first cell
        // checks the default cover colour.
        assertEquals(Color.parseColor("#d27c94"), pixel(cell(grid(), 0), 0.5f, 0.25f));
        tap(grid(), 0);
        Intent local = next();
        assertEquals(MyBookActivity.class.getName(), local.getComponent().getClassName());
        assertEquals(txt.getPath(), local.getStringExtra("bookPath"));
    }

    /** The folder sheet. */
    @Test
    public void folderSheetShowsItsBooksRenamesSelectsOpensAndLetsABookOut() throws Exception {
        // Positions 0 and 1 go into one folder, so the shelf becomes the folder and then book 3,
        // and the folder holds two books.
        open();
        makeFolder("收藏", 0, 1);
        // Tapping a folder opens its sheet instead of starting an activity, so the test waits and
        // inspects views rather than calling next().
        tap(grid(), 0);
        AppStart.idleUntil(() -> false, 5);
        View sheet = main.findViewById(R.id.bookshelf_folder_sheet);
        DragGridView folder = main.findViewById(R.id.bookshelf_folder_gridView);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        assertEquals("收藏", text(sheet, R.id.bookshelf_folder_name_tv));
        assertEquals(2, folder.getAdapter().getCount());

        // Tapping the name label opens an edit field, and tapping the float layer ends editing and
        // applies the text; the padded " 精选 " is shown trimmed.
        sheet.findViewById(R.id.bookshelf_folder_name_tv).performClick();
        ((EditText) sheet.findViewById(R.id.bookshelf_folder_name_et)).setText(" 精选 ");
        main.findViewById(R.id.float_layer).performClick();
        assertEquals("精选", text(sheet, R.id.bookshelf_folder_name_tv));
        // Renaming back to the original name must also be accepted.
        sheet.findViewById(R.id.bookshelf_folder_name_tv).performClick();
        ((EditText) sheet.findViewById(R.id.bookshelf_folder_name_et)).setText("收藏");
        main.findViewById(R.id.float_layer).performClick();
        assertEquals("收藏", text(sheet, R.id.bookshelf_folder_name_tv));

        TextView edit = sheet.findViewById(R.id.bookshelf_folder_edit_tv);
        // The first tap on the edit label enters selection and relabels it; the second selects
        // both books and the third clears them.
        edit.performClick();
        assertEquals("全选", edit.getText().toString());
        edit.performClick();
        assertEquals(2, main.getBookshelfDataSource().getSelectedBooks().size());
        edit.performClick();
        assertEquals(0, main.getBookshelfDataSource().getSelectedBooks().size());
        main.findViewById(R.id.bookshelf_activity_main_layout_complete).performClick();

        // Folder position 1 is book 2, so the reader receives its id.
        tap(folder, 1);
        assertEquals("2", next().getBundleExtra("BookActivity").getString("bookId"));
        // Taps the folder again to show its sheet for the drag below.
        tap(grid(), 0);
        AppStart.idleUntil(() -> false, 5);
        // A press held on the folder's first book past the long-press wait and lifted over the
        // shelf's second cell drags book 1 out; it lands before the folder, which keeps book 2.
        touch(MotionEvent.ACTION_DOWN, cell(folder, 0), 0.5f);
        AppStart.idleUntil(() -> false, 8);
        touch(MotionEvent.ACTION_UP, cell(grid(), 1), 0.5f);
        AppStart.idleUntil(() -> false, 8);
        assertEquals("1,收藏[2],3", shelf());
        // The same string after refresh() shows that the data source holds the new layout, not
        // only the grid.
        main.getBookshelfDataSource().refresh();
        assertEquals("1,收藏[2],3", shelf());
    }

    /** A rename to an existing name is refused and the label keeps the old name. */
    @Test
    public void renamingAFolderToAnotherFoldersNameIsRefused() throws Exception {
        open();
        // After the first folder the shelf is 收藏[1],2,3, so position 1 in the second call is book
        // 2.
        makeFolder("收藏", 0);
        makeFolder("精选", 1);
        tap(grid(), 0);
        AppStart.idleUntil(() -> false, 5);
        View sheet = main.findViewById(R.id.bookshelf_folder_sheet);
        sheet.findViewById(R.id.bookshelf_folder_name_tv).performClick();
        ((EditText) sheet.findViewById(R.id.bookshelf_folder_name_et)).setText("精选 ");
        main.findViewById(R.id.float_layer).performClick();
        assertEquals("重命名失败，分类名已存在！", toast());
        assertEquals("收藏", text(sheet, R.id.bookshelf_folder_name_tv));
        // After a refresh, both folders keep their names and their books.
        main.getBookshelfDataSource().refresh();
        assertEquals("收藏[1],精选[2],3", shelf());
    }

    /** One book is confirmed by name; nothing selected asks for a selection. */
    @Test
    public void deletingOneBookAsksByNameAndDeletingNoneAsksForASelection() throws Exception {
        open();
        editMode();
        // With nothing selected, the delete button only shows a toast.
        main.findViewById(R.id.bookshelf_edit_delete_tv).performClick();
        assertEquals("请选择要删除的书籍", toast());
        // In edit mode a tap selects instead of opening; position 1 is book 2, whose title the
        // single-book dialog quotes.
        tap(grid(), 1);
        main.findViewById(R.id.bookshelf_edit_delete_tv).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定删除《海边的灯塔》吗？", text(ask.getWindow().getDecorView(), R.id.dialog_exit_layout_tv));
        ask.findViewById(R.id.dialog_exit_certain_btn).performClick();
        // Deletion finishes after the dialog closes, so the test waits for the shelf to read 1,3.
        assertTrue(AppStart.idleUntil(() -> shelf().equals("1,3")));
    }

    /** Long-press drag. */
    @Test
    public void longPressDragReordersAndMakesFoldersThatStayAfterARestart() throws Exception {
        open();
        // Dropping book 1 on the right edge (0.9) of the third cell moves it after that cell:
        // 1,2,3 becomes 2,3,1.
        drag(0, 2, 0.9f);
        assertEquals("2,3,1", shelf());
        // Dropping book 2 on the middle of the cell holding book 3 makes a folder named 分类1 in
        // that place, with the target first and then the dragged book: [3,2], followed by book 1.
        drag(0, 1, 0.5f);
        assertEquals("分类1[3,2],1", shelf());
        // Dropping book 1 from position 1 onto the folder at position 0 appends it to the folder,
        // leaving only the folder.
        drag(1, 0, 0.5f);
        assertEquals("分类1[3,2,1]", shelf());
        // Ending the process and opening again shows that the order and the folder were stored.
        AppStart.endProcess();
        open();
        assertEquals("分类1[3,2,1]", shelf());
    }

    /** Edit mode from the shelf menu, the title's select all / cancel, delete. */
    @Test
    public void editModeSelectsWithTheTitleAndDeletesTheSelectedBooks() throws Exception {
        open();
        editMode();
        TextView all = main.findViewById(R.id.bookshelf_top_select_all);
        TextView delete = main.findViewById(R.id.bookshelf_edit_delete_tv);
        // Select all selects the 3 books and turns into cancel, and the delete label shows the
        // count; a second tap undoes both.
        all.performClick();
        assertEquals("取消", all.getText().toString());
        assertEquals("删除(3)", delete.getText().toString());
        all.performClick();
        assertEquals("全选", all.getText().toString());
        assertEquals("删除", delete.getText().toString());
        // Positions 0 and 2 are books 1 and 3, so book 2 remains.
        tap(grid(), 0);
        tap(grid(), 2);
        delete.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定删除选中的2本书吗？", text(ask.getWindow().getDecorView(), R.id.dialog_exit_layout_tv));
        ask.findViewById(R.id.dialog_exit_certain_btn).performClick();
        assertTrue(AppStart.idleUntil(() -> !main.getBookshelfDataSource().isEditMode()));
        assertEquals("2", shelf());
        // The record store, not only the shelf view, must end with a single book.
        assertEquals(1, new BookRecordManager().getAllBooks().size());
        AppStart.endProcess();
        open();
        assertEquals("2", shelf());
    }

    /** Move to a new folder, then to an existing one. */
    @Test
    public void editModeMovesTheSelectedBooksToAFolderOrANewOne() throws Exception {
        open();
        // A folder for book 2 makes the shelf 1,收藏[2],3, so position 2 below is book 3.
        makeFolder("收藏", 1);
        assertEquals("1,收藏[2],3", shelf());
        // The move inside makeFolder ends edit mode, so editMode() below enters it again.
        assertFalse(main.getBookshelfDataSource().isEditMode());
        editMode();
        tap(grid(), 2);
        main.findViewById(R.id.bookshelf_edit_move_tv).performClick();
        GridView folders = ShadowDialog.getLatestDialog().findViewById(R.id.bookshelf_move_gridView);
        // Item 0 of the move dialog's grid is taken as the one existing folder, and its view is
        // built through the adapter for the click.
        folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
        assertTrue(AppStart.idleUntil(() -> shelf().equals("1,收藏[2,3]")));
        // A finished move leaves edit mode by itself.
        assertFalse(main.getBookshelfDataSource().isEditMode());
        main.getBookshelfDataSource().refresh();
        assertEquals("1,收藏[2,3]", shelf());
    }

    /** Share (the popup's dismissal ends edit mode) and the detail page. */
    @Test
    public void editModeSharesABookAndOpensItsDetailPage() throws Exception {
        open();
        editMode();
        // Selects book 1 for the share.
        tap(grid(), 0);
        main.findViewById(R.id.bookshelf_edit_share_tv).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share instanceof ShareBookPopup && share.isShowing());
        // Dismissing the share popup is what ends edit mode here.
        share.dismiss();
        assertFalse(main.getBookshelfDataSource().isEditMode());

        editMode();
        // Selects book 2, whose detail link the browser intent must carry.
        tap(grid(), 1);
        main.findViewById(R.id.bookshelf_edit_detail_tv).performClick();
        Intent page = next();
        assertEquals(MainBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(app.server.url() + "/android/book/?book_id=2",
                page.getBundleExtra(MainBrowserActivity.class.getName()).getString(MainBrowserActivity.EXTRA_URL));
    }

    /** The strip offers books not on the shelf; an updated book is counted and badged until opened. */
    @Test
    public void pullDownShowsTheStripAndUpdatedBooksGetBadges() throws Exception {
        open();
        JsonObject chapter = new JsonObject();
        chapter.addProperty("name", "第四章 回乡");
        chapter.addProperty("text", "他终于回到了山里。");
        // A fourth chapter is added to the first server book after the shelf has loaded, so only
        // the pull can discover it.
        app.server.data.getAsJsonArray("books").get(0).getAsJsonObject().getAsJsonArray("chapters").add(chapter);
        // The top-right corner of each cover is sampled before the pull; an update badge drawn
        // there must change only the first cell's pixel.
        int updated = pixel(cell(grid(), 0), 0.9f, 0.1f);
        int same = pixel(cell(grid(), 1), 0.9f, 0.1f);
        pull();
        // The strip offers a book that is not on the shelf and never one that already is.
        assertTrue(shows(strip(), "小城旧事"));
        assertFalse(shows(strip(), "山间来信"));
        assertEquals("有1本书更新啦，快看看吧！", toast());
        assertTrue(updated != pixel(cell(grid(), 0), 0.9f, 0.1f));
        assertEquals(same, pixel(cell(grid(), 1), 0.9f, 0.1f));
        tap(grid(), 0);
        // The updated book opens with all 4 chapters counted.
        assertEquals(4, next().getBundleExtra("BookActivity").getInt("chapterTotalSize"));
        back();
        // After it has been opened and the shelf resumes, the badge is gone and the corner matches
        // its colour from before the pull.
        assertEquals(updated, pixel(cell(grid(), 0), 0.9f, 0.1f));
    }

    /** The top slot's style picks one book or the banner; an unknown one closes the strip. */
    @Test
    public void stripShowsOneBookOrABannerAsTheServerSaysAndClosesOnAnUnknownStyle() throws Exception {
        // Each style runs on a fresh start with styleFlag set before opening: 1 shows one book, 3
        // shows the banner with its heading, and 7 shows neither.
        for (int style : new int[] {1, 3, 7}) {
            app.server.data.getAsJsonObject("topSlot").addProperty("styleFlag", style);
            open();
            pull();
            assertEquals(style == 1, shows(strip(), "小城旧事") && !shows(strip(), "长河夜渡"));
            assertEquals(style == 3, shows(strip(), "编辑推荐"));
            // A negative scrollY means the strip is held open; for style 7 the layout is scrolled
            // back to 0, which means the strip closed.
            assertEquals(style == 7 ? 0 : -1, Integer.signum(main.findViewById(R.id.interceptLayout).getScrollY()));
            // Ends the process so that the next style is read on a fresh start.
            AppStart.endProcess();
        }
    }

    /** The whole-book download overlay. */
    @Test
    public void wholeBookDownloadStartsPausesResumesAndFinishes() throws Exception {
        open();
        // Book 3 at position 2 starts with its download overlay at 0%, and tapping the book then
        // only shows a toast that it is downloading.
        assertEquals(View.VISIBLE, download().getVisibility());
        assertEquals("0%", text(download(), R.id.bookshelf_gridview_adapter_download_percent_tv));
        tap(grid(), 2);
        assertEquals("正在下载中…", toast());

        // The overlay button toggles: the first tap starts the download, the second pauses it and
        // the third resumes it.
        download().findViewById(R.id.bookshelf_gridview_adapter_iv_download).performClick();
        // A percent from 1 to 99 shows that the download is under way but not finished.
        assertTrue(AppStart.idleUntil(() -> percent().matches("[1-9][0-9]?%")));
        download().findViewById(R.id.bookshelf_gridview_adapter_iv_download).performClick();
        AppStart.idleUntil(() -> false, 10);
        String paused = percent();
        assertTrue(paused.matches("[1-9][0-9]?%"));
        // Further rounds later the percent is unchanged and the file PageComposer names for book
        // 3, chapter 1 is absent, so the pause holds.
        AppStart.idleUntil(() -> false, 10);
        assertEquals(paused, percent());
        assertFalse(PageComposer.chapterFile("3", 1).exists());

        download().findViewById(R.id.bookshelf_gridview_adapter_iv_download).performClick();
        // The overlay hides once the download completes, after which chapter 3's text loads from
        // disk.
        assertTrue(AppStart.idleUntil(() -> download().getVisibility() != View.VISIBLE));
        assertTrue(PageComposer.load("3", 3).startsWith("航线的尽头"));
        tap(grid(), 2);
        assertEquals("3", next().getBundleExtra("BookActivity").getString("bookId"));
    }

    /** The bottom banner (shown from the next start on) opens its page; the menu, feedback and check-in entries. */
    @Test
    public void bottomBannerMenuAndEntriesOpenWhatTheySay() throws Exception {
        open();
        // The bottom banner stays hidden on the first start and shows from the second, so the
        // process is ended and the shelf opened again.
        assertEquals(View.GONE, banner().getVisibility());
        AppStart.endProcess();
        open();
        View banner = banner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Tapping the banner opens its page in the browser and hides the banner.
        main.findViewById(R.id.iv_operation_bottom).performClick();
        assertEquals(app.server.url() + "/android/bookstore/?tab=0",
                next().getBundleExtra(MainBrowserActivity.class.getName()).getString(MainBrowserActivity.EXTRA_URL));
        assertEquals(View.GONE, banner.getVisibility());

        menu().findViewById(R.id.shelf_menu_wifi).performClick();
        assertEquals(ComputerImportActivity.class.getName(), next().getComponent().getClassName());
        menu().findViewById(R.id.shelf_menu_local).performClick();
        assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
        // Cancel closes the menu popup, so the latest popup is no longer showing.
        menu().findViewById(R.id.shelf_menu_cancel).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        main.findViewById(R.id.bookshelf_activity_main_layout_feedback_rl).performClick();
        assertEquals(FeedBackCustomActivity.class.getName(), next().getComponent().getClassName());
        View checkIn = main.findViewById(R.id.iv_chekin);
        // The check-in entry appears only after loading, so the test waits before tapping it.
        assertTrue(AppStart.idleUntil(() -> checkIn.getVisibility() == View.VISIBLE));
        checkIn.performClick();
        assertEquals(CheckInActivity.class.getName(), next().getComponent().getClassName());
    }

    /** A banner naming an app downloads and installs it. */
    @Test
    public void bottomBannerDownloadsAndInstallsItsApp() throws Exception {
        // A banner URL of the tadu:downloaddApp/ form, followed by the address of a file on the
        // server, makes the tap offer to download that file.
        app.server.data.getAsJsonObject("footSlot").addProperty("url",
                "tadu:downloaddApp/" + app.server.url() + "/files/update-2.2.0.apk");
        open();
        AppStart.endProcess();
        open();
        main.findViewById(R.id.iv_operation_bottom).performClick();
        AppStart.idleUntil(() -> false, 3);
        // Confirming the dialog starts the download, which ends in an install intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_positive).performClick();
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A view intent with the package MIME type, pointing at a file over 1,000,000 bytes, shows
        // that the whole package arrived.
        assertTrue(new File(install.getData().getPath()).length() > 1000000);
    }

    private void open() throws Exception {
        main = (TDMainActivity) AppStart.toMainScreen();
    }

    private DragGridView grid() {
        // The grid is always fetched through the current activity's fragment, so it is never stale
        // after open().
        return main.getBookshelfFragment().getGridView();
    }

    private static View cell(DragGridView grid, int position) {
        // Only visible rows have child views, so the adapter position becomes a child index by
        // subtracting the first visible position; position 5 with first visible 3 is child 2, and
        // an off-screen position gives null.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private static void tap(DragGridView grid, int position) {
        // Clicks through the grid's item listener with the cell as the view and its position as
        // both position and id, as a tap on it would.
        grid.performItemClick(cell(grid, position), position, position);
    }

    /** The shelf as ids in order, a folder as its name with its books' ids. */
    private String shelf() {
        // Books are listed by id in shelf order, and a folder becomes its name with its books' ids
        // in brackets.
        List<String> items = new ArrayList<>();
        for (BookShelfItemInfo item : main.getBookshelfDataSource().getItems()) {
            if (item instanceof BookShelfFolderInfo) {
                List<String> ids = new ArrayList<>();
                for (BookInfo book : ((BookShelfFolderInfo) item).getBookInfos()) {
                    ids.add(book.getBookId());
                }
                items.add(((BookShelfFolderInfo) item).getFolderName() + "[" + String.join(",", ids) + "]");
            } else {
                items.add(((BookInfo) item).getBookId());
            }
        }
        return String.join(",", items);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The colour a cell's cover shows at a point given as fractions of its size. */
    private static int pixel(View cell, float x, float y) {
        View cover = cell.findViewById(R.id.bookshelf_item_view_folderView);
        // Draws only the cover view into a new ARGB bitmap of its own size and reads the
        // fractional point, so 0.3,0.3 of a 200-pixel cover is (60,60); the cover must be laid
        // out, because a zero size makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(cover.getWidth(), cover.getHeight(), Bitmap.Config.ARGB_8888);
        cover.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) (cover.getWidth() * x), (int) (cover.getHeight() * y));
    }

    private Intent next() throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call to next() yields the
        // following started screen.
        assertTrue(AppStart.idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null));
        return next[0];
    }

    /** A finger on the screen at a point of a view (a fraction of its width, its middle height). */
    private void touch(int action, View at, float x) {
        int[] point = new int[2];
        at.getLocationInWindow(point);
        // The event uses the current time for both down time and event time, and its y is the
        // view's vertical middle in window coordinates; it is recycled after dispatch.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, point[0] + at.getWidth() * x,
                point[1] + at.getHeight() / 2f, 0);
        // The event is sent to the activity and not to the view, so the window's own touch
        // dispatch routes it, as on a device.
        main.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A long press on a shelf cell, the finger moved onto another cell (at a fraction of its width) and lifted. */
    private void drag(int from, int to, float x) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, cell(grid(), from), 0.5f);
        // The wait after the press lets the long-press fire before the move, and the waits after
        // the move and the lift let the drop settle.
        AppStart.idleUntil(() -> false, 8);
        touch(MotionEvent.ACTION_MOVE, cell(grid(), to), x);
        AppStart.idleUntil(() -> false, 8);
        touch(MotionEvent.ACTION_UP, cell(grid(), to), x);
        AppStart.idleUntil(() -> false, 8);
    }

    /** The shelf pulled down from its top until the strip is fully open. */
    private void pull() throws InterruptedException {
        View top = cell(grid(), 0);
        touch(MotionEvent.ACTION_DOWN, top, 0.5f);
        // Each move is placed i*60 px below the cell's current middle, with the location read
        // again at every step because the pull moves the cell.
        for (int i = 1; i <= 10; i++) {
            int[] point = new int[2];
            top.getLocationInWindow(point);
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, point[0] + top.getWidth() / 2f,
                    point[1] + top.getHeight() / 2f + i * 60, 0);
            main.dispatchTouchEvent(event);
            AppStart.idleUntil(() -> false, 1);
        }
        touch(MotionEvent.ACTION_UP, top, 0.5f);
        // After the release, the strip finishes opening only while the screen is being drawn.
        drawFrames(10);
    }

    /** Lets the app run while the screen is drawn, as a device draws its frames (the strip scrolls as it draws). */
    private void drawFrames(int rounds) throws InterruptedException {
        View screen = main.getWindow().getDecorView();
        // One bitmap the size of the decor view is reused for every round.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < rounds; i++) {
            // Drawing drives the strip's scrolling, and the wait between draws lets the work it
            // posts run.
            screen.draw(canvas);
            AppStart.idleUntil(() -> false, 1);
        }
    }

    /** The pull-down strip's area: its spinner and the promotion shown. */
    private ViewGroup strip() {
        // The strip is the first child of the intercept layout.
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.interceptLayout)).getChildAt(0);
    }

    /** Whether a shown text of the view or its children reads so. */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            // A match counts only while the view is shown, that is, attached with itself and all
            // its ancestors visible.
            return view.isShown();
        }
        // The loop condition checks the type on each round, so a view that is not a group ends the
        // search with false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Back on the shelf from another screen. */
    private void back() throws InterruptedException {
        // A pause followed by a resume stands for returning to the shelf from another screen.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        AppStart.idleUntil(() -> false, 2);
    }

    /** The text of the last toast, once shown. */
    private static String toast() throws InterruptedException {
        // Waits one round first, so that a toast posted by the last action has been shown before
        // it is read.
        AppStart.idleUntil(() -> false, 1);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The percent the third cell's download overlay shows. */
    private String percent() {
        return text(download(), R.id.bookshelf_gridview_adapter_download_percent_tv);
    }

    /** The whole-book download overlay of the third cell. */
    private View download() {
        // Position 2 is book 3, the one whose download the test drives.
        return cell(grid(), 2).findViewById(R.id.bookshelf_gridview_adapter_download_container);
    }

    private View banner() {
        return main.findViewById(R.id.bookshelf_activity_main_layout_operation_fl_bottom);
    }

    /** The shelf's menu, opened with its button. */
    private View menu() {
        main.findViewById(R.id.bookshelf_bottom_menu_view).performClick();
        // The menu is read as the latest popup window, so it is only valid straight after this
        // click.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Edit mode from the shelf's menu. */
    private void editMode() throws InterruptedException {
        menu().findViewById(R.id.shelf_menu_edit).performClick();
        // The wait lets the switch into edit mode settle before cells are tapped.
        AppStart.idleUntil(() -> false, 5);
    }

    /** The books at these positions moved to a new folder of that name, as edit mode does it. */
    private void makeFolder(String name, int... positions) throws InterruptedException {
        // Positions are read in the shelf order as it stands; each tap selects one book, then
        // move, new folder, the name and confirm follow, and the move ends edit mode.
        editMode();
        for (int position : positions) {
            tap(grid(), position);
            AppStart.idleUntil(() -> false, 2);
        }
        main.findViewById(R.id.bookshelf_edit_move_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bookshelf_move_new_folder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.bookshelf_create_folder_et)).setText(name);
        dialog.findViewById(R.id.bookshelf_create_folder_confirm).performClick();
        AppStart.idleUntil(() -> false, 5);
    }
}
