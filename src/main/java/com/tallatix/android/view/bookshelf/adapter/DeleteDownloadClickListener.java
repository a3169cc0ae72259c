/*
 * Pauses the bound book's download through EventManager when the download icon it is set on is
 * clicked, which bind arranges for state code 0.
 */
package com.tallatix.android.view.bookshelf.adapter;

import android.view.View;

import com.tallatix.android.common.stats.EventManager;
import com.tallatix.android.model.BookInfo;

class DeleteDownloadClickListener implements View.OnClickListener {

    DeleteDownloadClickListener(BookShelfAdapter.ItemViewHolder itemviewholder, BookInfo bookinfo)
    {
        viewHolder = itemviewholder;
        book = bookinfo;
    }

    public void onClick(View view)
    {
        try
        {
            // Clicks in edit mode do nothing; exceptions from the controller or EventManager are
            // printed and the click dropped.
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
