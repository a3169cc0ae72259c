/*
 * A Runnable that walks the shelf and asks the helper to download chapters for each book,
 * including every book inside a folder entry. It first copies the data source's items into a new
 * list, so the loop iterates that copy rather than the source's own list. A single ChapterStore is
 * created per run and shared by all download calls. Entries that are neither folders nor books are
 * skipped.
 */
package com.tallatix.android.view.startup;

import com.tallatix.android.common.database.ChapterStore;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookShelfFolderInfo;
import com.tallatix.android.model.BookShelfItemInfo;
import com.tallatix.android.view.bookshelf.action.BookShelfDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class BookShelfDownloadTask implements Runnable {
    final UserStartupHelper helper;
    final BookShelfDataSource shelfSource;

    BookShelfDownloadTask(UserStartupHelper helper, BookShelfDataSource shelfSource) {
        this.helper = helper;
        this.shelfSource = shelfSource;
    }

    @Override
    public void run() {
        List<BookShelfItemInfo> list = new ArrayList<BookShelfItemInfo>();
        list.addAll(shelfSource.getItems());
        List<BookShelfItemInfo> bookShelfList = Collections
                .synchronizedList(list);
        // An empty shelf finishes without creating a ChapterStore.
        if (bookShelfList != null && bookShelfList.size() > 0) {
            ChapterStore chapterStore = new ChapterStore();
            for (BookShelfItemInfo iteminfo : bookShelfList) {
                if (iteminfo instanceof BookShelfFolderInfo) {
                    BookShelfFolderInfo bkinfo = (BookShelfFolderInfo) iteminfo;
                    List<BookInfo> bookInfos = bkinfo.getBookInfos();
                    for (final BookInfo bookInfo : bookInfos) {
                        helper.downloadBookChapters(chapterStore, bookInfo);
                    }
                } else if (iteminfo instanceof BookInfo) {
                    helper.downloadBookChapters(chapterStore, (BookInfo) iteminfo);
                }
            }
        }
    }
}
