/*
 * Handles taps on books inside an open folder. Outside edit mode it closes the sheet and the top
 * bar, then opens the tapped book after a delay. In edit mode it passes the book to the data
 * source's selection and refreshes the folder grid and labels.
 */
package com.tallatix.android.view.bookshelf.action;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookShelfFolderInfo;
import com.tallatix.android.view.bookshelf.adapter.BookShelfAdapter;
import com.tallatix.android.view.bookshelf.drag.DragGridView;

class FolderBookClickListener implements AdapterView.OnItemClickListener {

    final BookShelfFolderController owner;
    /**
     * Folder captured when the sheet opened; pos indexes its book list directly, so the grid must
     * show that same list in the same order, as showFolder arranges.
     */
    final BookShelfFolderInfo folderInfo;
    final DragGridView gridView;
    final Context context;
    final BookShelfAdapter adapter;

    FolderBookClickListener(BookShelfFolderController controller,
                             BookShelfFolderInfo folderInfo, DragGridView gridView,
                             Context context, BookShelfAdapter adapter) {
        this.owner = controller;
        this.folderInfo = folderInfo;
        this.gridView = gridView;
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int pos, long id) {
        // 如果是非编辑模式
        final BookInfo bookInfo = (BookInfo) this.folderInfo.getBookInfos().get(pos);
        if (!this.owner.bookShelfManager.isEditMode()) {

            // Outside edit mode, the folder and top bar are closed first and the book opens 300 ms
            // later.
            this.owner.closeFolder();
            this.owner.hideTopBar();
            // The delayed open is posted on the shelf grid and not the folder grid, whose sheet
            // has just been hidden.
            this.gridView.postDelayed(new DelayedBookAddRunnable(this, bookInfo), 300);

            return;
        }

        // In edit mode, a click changes the selection, and folder, title and adapter are refreshed
        // so it shows.
        this.owner.bookShelfManager.selectBook(bookInfo, false);
        this.owner.refreshFolderView();
        this.owner.updateSelectState(this.context);
        this.adapter.notifyDataSetChanged();
    }

}
