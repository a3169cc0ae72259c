/*
 * Pauses the bound book's download through EventManager when the icon, set by bind for state code
 * 2, is clicked outside edit mode.
 */
package com.tallatix.android.view.bookshelf.adapter;

import android.view.View;

import com.tallatix.android.common.stats.EventManager;
import com.tallatix.android.model.BookInfo;

class StopDownloadClickListener implements View.OnClickListener {

    StopDownloadClickListener(BookShelfAdapter.ItemViewHolder itemviewholder, BookInfo bookinfo)
    {
        viewHolder = itemviewholder;
        book = bookinfo;
    }

    public void onClick(View view)
    {
        try
        {
            // Exceptions from the controller or EventManager are printed and the click has no
            // effect.
            if(!viewHolder.adapter.bookShelfController.isEditMode())
            {
                EventManager.getInstance().pauseDownload(book.getBookId());
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    final BookInfo book;
    final BookShelfAdapter.ItemViewHolder viewHolder;
}
