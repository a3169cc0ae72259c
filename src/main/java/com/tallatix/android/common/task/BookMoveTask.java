/*
 * Adds books to the shelf in two steps. doInBackground calls addFavorite for each id, retries once
 * after a silent login on 152, and keeps only answers with status 100. onPostExecute then adds
 * them on the main thread, either to the live shelf data source or, when there is no main screen,
 * to the stored records. The one-argument base constructor is used, so no dialog or error toast
 * appears.
 */
package com.tallatix.android.common.task;

import android.app.Activity;
import android.text.TextUtils;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.database.BookRecordManager;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.bookshelf.action.BookShelfDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the books (ids separated by commas) on the shelf, the reader's place (chapter number and
 * offset) kept with them. Without a main screen the shelf records are written directly.
 */
class BookMoveTask extends ApiAsyncTask {
    final UserTaskManager owner;
    final boolean notify;
    final String bookIds;
    final String chapterIndex;
    final int offset;

    BookMoveTask(UserTaskManager owner, Activity activity, boolean notify, String bookIds, Activity reader, String chapterIndex, int offset) {
        super(activity);
        this.owner = owner;
        this.notify = notify;
        this.bookIds = bookIds;
        this.chapterIndex = chapterIndex;
        this.offset = offset;
    }

    @Override
    public Object doInBackground() throws Exception {
        List<BookInfo> books = new ArrayList<BookInfo>();
        // Ids are trimmed, so "12, 34" gives 12 and 34. A book that gets a non-100 answer is
        // skipped without stopping the others, but an exception from any request fails the whole
        // task.
        for (String bookId : bookIds.split(",")) {
            BookInfo info = owner.apiService.addFavorite(bookId.trim());
            if (info.getResponseInfo().getStatus() == 152) {
                owner.autoLoginSilently();
                info = owner.apiService.addFavorite(bookId.trim());
            }
            if (info.getResponseInfo().getStatus() == 100) {
                // The reader's place is applied only when a chapter position was given and the
                // answer carries chapter info. A chapterIndex that is not a number throws and
                // fails the task.
                if (info.getChapterInfo() != null && !TextUtils.isEmpty(chapterIndex)) {
                    info.getChapterInfo().setChapterNum(Integer.parseInt(chapterIndex));
                    info.getChapterInfo().setBookOffset(offset);
                }
                books.add(info);
            }
        }
        return books;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object result) {
        List<BookInfo> books = (List<BookInfo>) result;
        // When the main screen exists, the live shelf is used so the view updates itself;
        // otherwise the records are edited directly.
        BookShelfDataSource shelf = TDMainActivity.instance == null ? null : TDMainActivity.instance.getBookshelfDataSource();
        if (shelf != null) {
            for (BookInfo book : books) {
                shelf.addBook(book);
            }
        } else if (!books.isEmpty()) {
            BookRecordManager records = new BookRecordManager();
            List<BookInfo> shelfBooks = records.getAllBooks();
            for (BookInfo book : books) {
                // Books already in the records are skipped, and each new one is put at the front
                // of the list before the list is saved.
                if (records.getBookInfo(book.getBookId()) == null) {
                    shelfBooks.add(0, book);
                }
            }
            records.saveBookList(shelfBooks, false);
        }
        if (notify && !books.isEmpty()) {
            CommonUtil.showToast(R.string.book_add_bookshelf_success, false);
        }
    }
}
