/*
 * Moves a book dragged out of an open folder onto the main shelf grid held in the gridView field.
 * On drag start the book leaves the folder, a folder left empty is deleted, and the book is added
 * to the shelf, where the field grid takes over the drag image. On drag end the field grid settles
 * the book's place and its drag state is reset. draggedBook and insertPosition carry state from
 * start to end, so onDragStart must run before onDragEnd, and both stages save and refresh the
 * shelf.
 */
package com.tallatix.android.view.bookshelf.action;

import com.tallatix.android.androidread.R;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookShelfFolderInfo;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.bookshelf.drag.DragGridView;

class FolderDragListener implements DragGridView.OnDragListener {

    final BookShelfFolderController owner;
    /**
     * Book taken out of the folder in onDragStart and placed on the shelf again in onDragEnd.
     */
    private BookInfo draggedBook;
    final DragGridView gridView;
    final BookShelfFolderInfo folderInfo;
    /**
     * Shelf index returned by addBook, used as the drop target when nothing else claims the drop.
     */
    int insertPosition;
    

	FolderDragListener(BookShelfFolderController controller,
                       DragGridView gridView, BookShelfFolderInfo folderInfo) {
        this.owner = controller;
        this.gridView = gridView;
        this.folderInfo = folderInfo;
    }

    @Override
    public void onItemMoved(DragGridView gridView, int currentScreen, int dragPosition) {
        // The field grid follows the move, and the reporting grid copies its drag-into flag.
        this.gridView.moveDragItem(currentScreen, dragPosition);
        gridView.setIsDragInto(this.gridView.isDragInto());
    }

    @Override
    public void onDragStart(DragGridView gridView, int position) {
        this.owner.titleView.setText(R.string.select_all);
        this.owner.hideFolderSheet();
        this.gridView.setGridViewOffsetStart();
        TDMainActivity.instance.setFloatLayerVisible(false);
        // Removing by position shifts later folder books down, so position must be the index in
        // the folder's list.
        this.draggedBook = (BookInfo) this.folderInfo.getBookInfos().remove(position);
        // An emptied folder is dropped both by id and as an object through the shelf manager.
        if (this.folderInfo.getBookInfos().isEmpty()) {
            this.owner.bookShelfManager.deleteFolder(this.folderInfo.getFolderId());
            this.owner.bookShelfManager.removeFolder(this.folderInfo);
        }
        this.gridView.setDragImageView(gridView.getDragImageView());
        // The book lands on the shelf at once, before the drop, so the grid can track it at the
        // returned index.
        this.insertPosition = this.owner.bookShelfManager.addBook(this.draggedBook);
        this.gridView.setDragItemPosition(this.insertPosition);
        this.owner.bookShelfManager.saveShelf();
        this.owner.bookShelfManager.refreshView();
        this.gridView.setCurrentTargetXY(this.insertPosition);
    }

    @Override
    public void onDragEnd(DragGridView gridView, int position,
                          boolean isTouchPos) {
        this.gridView.releaseDragImageView(gridView.getDragImageView());
        this.owner.refreshFolderView();
        // With no swap, the target snaps back to the insert position.
        if (!this.gridView.isItemSwapped()) {
            this.gridView.setCurrentTargetXY(this.insertPosition);
        }
        // If nothing swapped, handled the drop or took the book in, the book is moved to the
        // grid's first visible position.
        if (this.gridView.isItemSwapped() || this.gridView.isDropHandled() || this.gridView.isDragInto()) {

        } else {
            int targetPosition = this.gridView.getFirstVisiblePosition();
            this.gridView.setCurrentTargetXY(targetPosition);
            this.owner.bookShelfManager.moveBook(this.draggedBook, targetPosition);
        }
        this.gridView.setIsSwapItem(false);
        this.gridView.resetDragState();
        this.owner.bookShelfManager.saveShelf();
        // -1 clears the dragged and target positions for the next drag.
        this.gridView.setDragItemPosition(-1);
        this.gridView.setTargetPosition(-1);
        this.owner.bookShelfManager.refreshView();
        this.gridView.requestFocus();
        // For drops not made at a touch position, the target item is hidden;
        // HideTargetItemListener clears this flag.
        if (!isTouchPos) {
            this.gridView.setHideTargetItem(true);
        }
    }
}
