/*
 * Starts the bound book's download through EventManager on a click of the icon, which bind sets
 * for state code 1, unless the shelf is in edit mode.
 */
package com.tallatix.android.view.bookshelf.adapter;

import android.view.View;

import com.tallatix.android.common.stats.EventManager;
import com.tallatix.android.model.BookInfo;

class StartDownloadClickListener implements View.OnClickListener {

    StartDownloadClickListener(BookShelfAdapter.ItemViewHolder itemviewholder, BookInfo bookinfo)
    {
        viewHolder = itemviewholder;
        book = bookinfo;
    }

    public void onClick(View view)
    {
        try
        {
            if(!viewHolder.adapter.bookShelfController.isEditMode())
            {
                // The book's name, URL, id, size and stored percent go along with the adapter's
                // operation callback; any exception, including from the size conversion, is
                // printed and the click dropped.
                EventManager.getInstance().startDownload(book.getBookName(), book.getBookDownloadUrl(), book.getBookId(), Long.valueOf(book.getBookDownloadSize()).longValue(), book.getBookDownloadPercent(), viewHolder.adapter.operationCallBack);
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
