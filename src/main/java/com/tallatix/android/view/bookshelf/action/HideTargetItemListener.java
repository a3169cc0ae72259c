/*
 * Clears the hide-target-item flag on the stored grid when a drag ends, undoing the flag
 * FolderDragListener sets for drops made away from a touch position.
 */
package com.tallatix.android.view.bookshelf.action;

import com.tallatix.android.view.bookshelf.drag.DragGridView;

class HideTargetItemListener implements DragGridView.OnDragEndListener {

    final BookShelfFolderController owner;
    final DragGridView gridView;

    HideTargetItemListener(BookShelfFolderController controller,
                           DragGridView gridView) {
        this.owner = controller;
        this.gridView = gridView;
    }

    @Override
    public void onDragEnd() {
        this.gridView.setHideTargetItem(false);
    }
}
