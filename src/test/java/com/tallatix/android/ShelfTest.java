package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.tallatix.android.androidread.R;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookShelfFolderInfo;
import com.tallatix.android.model.BookShelfItemInfo;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.bookshelf.drag.DragGridView;
import com.tallatix.android.view.bookshelf.fileExplore.ComputerImportActivity;
import com.tallatix.android.view.bookshelf.fileExplore.SearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J9–J18, the bookshelf: from the main screen, as a user taps, drags and pulls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShelfTest {
    @Rule
    public final AppStart.Server app = new AppStart.Server();
    private TDMainActivity main;

    @Test
    public void gridShowsCoversAndFolderMosaics() throws Exception {
        open();
        assertEquals("1,2,3", shelf());
        assertEquals(Color.parseColor("#2e8b57"), pixel(cell(grid(), 1), 0.5f, 0.5f));
        makeFolder("收藏", 0, 2);
        assertEquals("收藏[1,3],2", shelf());
        assertEquals("收藏", text(cell(grid(), 0), R.id.bookshelf_category_name_tv));
        assertEquals(Color.parseColor("#a0522d"), pixel(cell(grid(), 0), 0.3f, 0.3f));
        assertEquals(Color.parseColor("#6a5acd"), pixel(cell(grid(), 0), 0.7f, 0.3f));
    }

    @Test
    public void emptyShelfButtonsGoWhereTheySay() throws Exception {
        app.server.data.getAsJsonObject("preferences").add("4", new JsonArray());
        open();
        View empty = main.findViewById(R.id.bookshelf_no_data_layout_ll);
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.findViewById(R.id.bookshelf_no_data_layout_wifi_pass_btn).performClick();
        assertEquals(ComputerImportActivity.class.getName(), next().getComponent().getClassName());
        empty.findViewById(R.id.bookshelf_no_data_layout_local_import_btn).performClick();
        assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
        empty.findViewById(R.id.bookshelf_no_data_layout_go_bookstore_btn).performClick();
        AppStart.idleUntil(() -> false, 10);
        assertTrue(((com.tallatix.android.view.bookstore.widget.TDMainRootViewPager) main.findViewById(R.id.root_layout)).isBookstore());
    }

    private void open() throws Exception {
        main = (TDMainActivity) AppStart.toMainScreen();
    }

    private DragGridView grid() {
        return main.getBookshelfFragment().getGridView();
    }

    private static View cell(DragGridView grid, int position) {
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private static void tap(DragGridView grid, int position) {
        grid.performItemClick(cell(grid, position), position, position);
    }

    /** The shelf as ids in order, a folder as its name with its books' ids. */
    private String shelf() {
        StringBuilder text = new StringBuilder();
        for (BookShelfItemInfo item : main.getBookshelfDataSource().getItems()) {
            text.append(text.length() == 0 ? "" : ",");
            if (item instanceof BookShelfFolderInfo) {
                text.append(((BookShelfFolderInfo) item).getFolderName()).append("[");
                for (BookInfo book : ((BookShelfFolderInfo) item).getBookInfos()) {
                    text.append(book.getBookId()).append(book == ((BookShelfFolderInfo) item).getBookInfos().get(((BookShelfFolderInfo) item).getBookInfos().size() - 1) ? "" : ",");
                }
                text.append("]");
            } else {
                text.append(((BookInfo) item).getBookId());
            }
        }
        return text.toString();
    }

    private static String text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    /** The colour a cell's cover shows at a point given as fractions of its size. */
    private static int pixel(View cell, float x, float y) {
        View cover = cell.findViewById(R.id.bookshelf_item_view_folderView);
        Bitmap bitmap = Bitmap.createBitmap(cover.getWidth(), cover.getHeight(), Bitmap.Config.ARGB_8888);
        cover.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) (cover.getWidth() * x), (int) (cover.getHeight() * y));
    }

    private Intent next() throws InterruptedException {
        Intent[] next = new Intent[1];
        assertTrue(AppStart.idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null));
        return next[0];
    }

    /** Edit mode from the shelf's menu. */
    private void editMode() throws InterruptedException {
        main.findViewById(R.id.bookshelf_bottom_menu_view).performClick();
        PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.shelf_menu_edit).performClick();
        AppStart.idleUntil(() -> false, 5);
    }

    /** The books at these positions moved to a new folder of that name, as edit mode does it. */
    private void makeFolder(String name, int... positions) throws InterruptedException {
        editMode();
        for (int position : positions) {
            tap(grid(), position);
            AppStart.idleUntil(() -> false, 2);
        }
        main.findViewById(R.id.bookshelf_edit_move_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bookshelf_move_new_folder).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.bookshelf_create_folder_et)).setText(name);
        dialog.findViewById(R.id.bookshelf_create_folder_confirm).performClick();
        AppStart.idleUntil(() -> false, 5);
    }
}
