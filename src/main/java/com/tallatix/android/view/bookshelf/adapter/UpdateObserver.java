/*
 * Waits for an update notice naming one cover's book, then puts the update badge on that cover.
 * The notice is compared as a string with the drawer's name, which bind sets to the book id; on a
 * match the small badge goes on covers inside a folder and the large one on others. The observer
 * then removes itself, so each one acts at most once.
 */
package com.tallatix.android.view.bookshelf.adapter;

import java.util.Observable;
import java.util.Observer;

import com.tallatix.android.view.bookshelf.drag.FolderCoverDrawer;

class UpdateObserver implements Observer {

    UpdateObserver(BookShelfAdapter.ItemViewHolder itemviewholder, FolderCoverDrawer foldercoverdrawer, boolean flag)
    {
        viewHolder = itemviewholder;
        coverItem = foldercoverdrawer;
        fromFolder = flag;
    }


    public void update(Observable observable, Object obj)
    {
        // obj must not be null, since toString is called on it; notices for other books are
        // ignored and keep the observer registered.
        if(coverItem != null && obj.toString().equals(coverItem.getName()))
        {
            if(fromFolder)
            {
                if(coverItem != null && viewHolder.adapter.updateIconSmall != null)
                {
                    coverItem.setBadgeBitmap(viewHolder.adapter.updateIconSmall);
                }
            } else
            if(coverItem != null && viewHolder.adapter.updateIconLarge != null)
            {
                coverItem.setBadgeBitmap(viewHolder.adapter.updateIconLarge);
            }
            // java.util.Observable notifies from a copy of its observer list, so deleting this
            // observer during its own update is allowed.
            observable.deleteObserver(this);
        }
    }

    final boolean fromFolder;
    final com.tallatix.android.view.bookshelf.drag.FolderCoverDrawer coverItem;
    final BookShelfAdapter.ItemViewHolder viewHolder;
}
