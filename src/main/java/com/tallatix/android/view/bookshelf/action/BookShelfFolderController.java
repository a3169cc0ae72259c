/*
 * Drives the bookshelf's folder sheet and its edit-mode menus from one selection held in the data
 * source. Every entry point calls bindViews first, so nothing happens until the fragment has a
 * root view, and the first successful call wires the edit bar buttons exactly once. showFolder
 * points the sheet's grid, listeners and dismiss handler at the chosen folder on each open.
 * updateSelectState recomputes all labels from the data source whenever the selection changes. The
 * delete, move and new-folder dialogs are built new on every call; only the move panel and the
 * create dialog are kept in fields so they can be closed later.
 */
package com.tallatix.android.view.bookshelf.action;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookShelfFolderInfo;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.bookshelf.BookShelfFragment;
import com.tallatix.android.view.bookshelf.BottomSheetLayout;
import com.tallatix.android.view.bookshelf.adapter.BookShelfAdapter;
import com.tallatix.android.view.bookshelf.drag.DragGridView;
import com.tallatix.android.view.dialog.ViewDialog;

import java.util.List;

/**
 * The shelf's edit menus: the folder sheet (its books, rename, select, drag a book out), the edit
 * bar of edit mode (delete, move, share, detail), the move panel and the new-folder dialog.
 */
public class BookShelfFolderController {

    final BookShelfDataSource bookShelfManager;
    final int maxBadgeCount = 99;
    ScaleAnimation addAnimation;
    /**
     * Name of the folder as it was when the sheet opened; RenameFolderListener receives this same
     * value.
     */
    String folderName;
    TextView titleView;
    TextView folderNameText;
    EditText folderNameEdit;
    View folderEditView;
    TextView editButton;
    ViewDialog createFolderDialog;

    private final BookShelfFragment fragment;
    private BottomSheetLayout folderSheet;
    private DragGridView folderGrid;
    private BookShelfAdapter<BookInfo> folderAdapter;
    /**
     * Folder last passed to showFolder; nothing here clears it when the sheet closes, so
     * updateSelectState keeps deriving the folder's select-all label from it.
     */
    private BookShelfFolderInfo openFolder;
    private View editLayout;
    private TextView deleteButton;
    private View shareButton;
    private View detailButton;
    /**
     * Replaced on each showMovePanel call, so only the newest panel can be closed through this
     * field.
     */
    private ViewDialog movePanel;

    BookShelfFolderController(BookShelfDataSource bookShelfManager, BookShelfFragment fragment) {
        this.bookShelfManager = bookShelfManager;
        this.fragment = fragment;
    }

    /** Finds the views once the shelf page exists; false before that. */
    private boolean bindViews() {
        // A non-null sheet means an earlier call already bound everything, which keeps the
        // listeners from being attached twice.
        if (folderSheet != null) {
            return true;
        }
        // Before the fragment's page exists the root is null, and every caller then quietly does
        // nothing.
        View root = fragment.getRootView();
        if (root == null) {
            return false;
        }
        // The title lives in the activity's top bar rather than under the fragment root, so it is
        // looked up on the activity instance.
        Activity activity = TDMainActivity.instance;
        titleView = (TextView) activity.findViewById(R.id.bookshelf_top_select_all);
        folderSheet = (BottomSheetLayout) root.findViewById(R.id.bookshelf_folder_sheet);
        folderSheet.setParentLayout((RelativeLayout) root.findViewById(R.id.bookshelf_folder_container));
        folderNameText = (TextView) root.findViewById(R.id.bookshelf_folder_name_tv);
        folderNameEdit = (EditText) root.findViewById(R.id.bookshelf_folder_name_et);
        folderEditView = root.findViewById(R.id.bookshelf_folder_name_clear);
        editButton = (TextView) root.findViewById(R.id.bookshelf_folder_edit_tv);
        folderGrid = (DragGridView) root.findViewById(R.id.bookshelf_folder_gridView);
        // Dragging is switched on and the grid handles its own item long clicks.
        folderGrid.setIsCanDrag(true);
        folderGrid.setOnItemLongClickListener(folderGrid);
        // One adapter serves every folder; showFolder only replaces its data on each open.
        folderAdapter = new BookShelfAdapter<BookInfo>(true);
        folderNameText.setOnClickListener(new TitleConfirmClickListener(this));
        folderEditView.setOnClickListener(new ClearTextClickListener(this));

        editLayout = root.findViewById(R.id.bookshelf_edit_layout);
        deleteButton = (TextView) root.findViewById(R.id.bookshelf_edit_delete_tv);
        shareButton = root.findViewById(R.id.bookshelf_edit_share_tv);
        detailButton = root.findViewById(R.id.bookshelf_edit_detail_tv);
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        root.findViewById(R.id.bookshelf_edit_move_tv).setOnClickListener(new MoveClickListener(this, activity));
        shareButton.setOnClickListener(new ShareClickListener(this, activity));
        detailButton.setOnClickListener(new DetailClickListener(this));
        return true;
    }

    /** Opens the folder sheet with the folder's books. */
    public void showFolder(BookShelfFolderInfo folder) {
        DragGridView shelfGrid = fragment.getGridView();
        // The shelf grid is required as well, because the folder's click, drag and drag-end
        // listeners all hold it.
        if (!bindViews() || shelfGrid == null) {
            return;
        }
        Activity activity = TDMainActivity.instance;
        openFolder = folder;
        folderName = folder.getFolderName();
        folderNameText.setText(folderName);
        folderNameText.setVisibility(View.VISIBLE);
        folderNameEdit.setVisibility(View.GONE);
        folderEditView.setVisibility(View.GONE);
        folderAdapter.setData(activity, folder.getBookInfos(), bookShelfManager);
        folderGrid.setAdapter(folderAdapter);
        // These listeners are recreated on every open because each captures the folder, so a
        // folder from an earlier open is never acted on.
        folderGrid.setOnItemClickListener(new FolderBookClickListener(this, folder, shelfGrid, activity, folderAdapter));
        folderGrid.setOnDragListener(new FolderDragListener(this, shelfGrid, folder));
        shelfGrid.setOnDragEndListener(new HideTargetItemListener(this, shelfGrid));
        editButton.setOnClickListener(new FolderEditClickListener(this, folder, activity, folderAdapter));
        folderSheet.setDismissListener(new RenameFolderListener(this, folderName, folder));
        // Labels are refreshed before the sheet slides in, so the edit button and delete count
        // already match the current selection.
        updateSelectState(activity);
        TDMainActivity.instance.setFloatLayerVisible(true);
        folderSheet.slideIn();
    }

    public boolean isShowing() {
        // && binds tighter than ||, so this is true when either the move panel or the folder sheet
        // is showing.
        return movePanel != null && movePanel.isShowing() || folderSheet != null && folderSheet.isShowing();
    }

    /** Closes the move panel, or the folder sheet (a pending rename is stored first). */
    public void dismiss() {
        // The move panel goes first: with both open, one call closes the panel and a second call
        // closes the sheet.
        if (movePanel != null && movePanel.isShowing()) {
            dismissMovePanel();
        } else if (folderSheet != null && folderSheet.isShowing()) {
            // slideOut animates the sheet away, and the dismiss listener set in showFolder then
            // runs.
            folderSheet.slideOut();
        }
    }

    /** Hides the folder sheet at once. */
    void closeFolder() {
        // Unlike dismiss, this skips the slide animation and leaves the move panel alone.
        if (folderSheet != null && folderSheet.isShowing()) {
            folderSheet.hideImmediately();
        }
    }

    void hideTopBar() {
        // Turns off the float layer that showFolder turned on.
        TDMainActivity.instance.setFloatLayerVisible(false);
    }

    void hideFolderSheet() {
        closeFolder();
        hideTopBar();
    }

    void refreshFolderView() {
        if (folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
        }
    }

    /** Shows the selection: edit bar count and buttons, the folder's and the title's select-all. */
    public void updateSelectState(Context context) {
        if (!bindViews()) {
            return;
        }
        List<BookInfo> selected = bookShelfManager.getSelectedBooks();
        // For example, three selected books show 删除(3), and none shows plain 删除.
        deleteButton.setText(selected.isEmpty() ? "删除" : "删除(" + selected.size() + ")");
        // Share and detail act on exactly one book, so they are disabled both with none and with
        // two or more selected.
        shareButton.setEnabled(selected.size() == 1);
        detailButton.setEnabled(selected.size() == 1);
        if (openFolder != null) {
            // An empty folder never counts as fully selected, because containsAll against an empty
            // list would otherwise be true.
            boolean all = !openFolder.getBookInfos().isEmpty() && selected.containsAll(openFolder.getBookInfos());
            // Outside edit mode the button keeps a fixed label; in edit mode it reads cancel when
            // every book in the folder is selected and select all otherwise.
            editButton.setText(!bookShelfManager.isEditMode() ? "编辑"
                    : context.getString(all ? R.string.cancel : R.string.select_all));
        }
        if (bookShelfManager.isEditMode() && titleView != null) {
            List<BookInfo> books = bookShelfManager.getBookInfoList();
            // The same empty-list guard applies to the whole shelf, so an empty shelf shows select
            // all.
            boolean all = !books.isEmpty() && selected.containsAll(books);
            titleView.setText(context.getString(all ? R.string.cancel : R.string.select_all));
        }
    }

    void showEditLayout() {
        if (bindViews()) {
            editLayout.setVisibility(View.VISIBLE);
        }
    }

    void hideEditLayout() {
        if (bindViews()) {
            editLayout.setVisibility(View.GONE);
        }
    }

    void resetSelection() {
        // Clears the selection in the data source, then redraws the labels so the delete count
        // resets.
        bookShelfManager.deselectAll(true);
        updateSelectState(TDMainActivity.instance);
    }

    /** Asks before deleting: one book through a confirm dialog, several with a progress run. */
    void showDeleteDialog(Activity activity, int count) {
        List<BookInfo> selected = bookShelfManager.getSelectedBooks();
        // With count 1 the first selected book is used, so callers must have at least one book
        // selected.
        if (count == 1) {
            AppUiHelper.showExitConfirmDialog(activity, "确定删除《" + selected.get(0).getBookName() + "》吗？",
                    activity.getString(R.string.cancel), "删除", new BookDeleteCallBack(this, selected.get(0), activity));
            return;
        }
        // Several books reuse the exit dialog's layout with its message and button texts replaced.
        View view = View.inflate(activity, R.layout.dialog_exit_layout, null);
        ((TextView) view.findViewById(R.id.dialog_exit_layout_tv)).setText("确定删除选中的" + count + "本书吗？");
        Button confirm = (Button) view.findViewById(R.id.dialog_exit_certain_btn);
        Button cancel = (Button) view.findViewById(R.id.dialog_exit_cancel_btn);
        confirm.setText("删除");
        cancel.setText(R.string.cancel);
        ViewDialog dialog = new ViewDialog(activity, view, true, true, false);
        confirm.setOnClickListener(new DeleteConfirmListener(this, dialog, activity));
        cancel.setOnClickListener(new DeleteCancelListener(this, dialog));
        dialog.show();
    }

    /** Lists the folders to move the selected books into, and a new-folder entry. */
    void showMovePanel(Activity activity, List<BookShelfFolderInfo> folders) {
        // A new panel, grid and adapter are built per call, and folder clicks resolve against the
        // same folders list passed in here.
        View view = View.inflate(activity, R.layout.bookshelf_move_panel, null);
        DragGridView grid = (DragGridView) view.findViewById(R.id.bookshelf_move_gridView);
        BookShelfAdapter<BookShelfFolderInfo> adapter = new BookShelfAdapter<BookShelfFolderInfo>(true);
        adapter.setData(activity, folders, bookShelfManager);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new FolderItemClickListener(this, folders, activity));
        view.findViewById(R.id.bookshelf_move_new_folder).setOnClickListener(new MoveToNewFolderListener(this, activity));
        view.findViewById(R.id.bookshelf_move_cancel).setOnClickListener(new EditFooterClickListener(this));
        // Stored so that dismiss and dismissMovePanel can close this panel later.
        movePanel = new ViewDialog(activity, view, true, true, false);
        movePanel.show();
    }

    void dismissMovePanel() {
        if (movePanel != null) {
            movePanel.dismiss();
        }
    }

    void showCreateFolderDialog(Activity activity) {
        View view = View.inflate(activity, R.layout.bookshelf_create_folder_dialog, null);
        EditText editText = (EditText) view.findViewById(R.id.bookshelf_create_folder_et);
        // Kept in a field so dismissCreateFolderDialog can close it later; each call replaces the
        // previous dialog.
        createFolderDialog = new ViewDialog(activity, view, true, true, false);
        view.findViewById(R.id.bookshelf_create_folder_cancel).setOnClickListener(new CreateFolderCancelListener(this));
        view.findViewById(R.id.bookshelf_create_folder_confirm)
                .setOnClickListener(new CreateFolderConfirmListener(this, editText, activity));
        createFolderDialog.show();
    }

    void dismissCreateFolderDialog() {
        if (createFolderDialog != null) {
            createFolderDialog.dismiss();
        }
    }
}
