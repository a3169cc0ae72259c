package com.tallatix.android.view.reader;

import com.tallatix.android.common.database.BookRecordManager;
import com.tallatix.android.model.BookInfo;

import java.util.ArrayList;
import java.util.List;

class BookListSaveThread extends Thread {
    final ChapterLoadRunnable task;

    BookListSaveThread(final ChapterLoadRunnable task) {
        this.task = task;
    }

    /**
     * Saves nothing unless the chapter loaded and the book is not temporary. Example: shelf [A, B]
     * and book C gives [C, A, B], positions 0, 1, 2; book B gives [B, A].
     */
    @Override
    public void run() {
        try {
            if (this.task.loader.activity.chapterLoaded && !this.task.loader.activity.isTemporaryBook()) {
                final BookRecordManager bookRecordManager = new BookRecordManager();
                List<BookInfo> books = bookRecordManager.getAllBooks();
                if (books == null) {
                    books = new ArrayList<>();
                }
                // Put the current book at the front and renumber the positions
                books.remove(this.task.loader.book);
                books.add(0, this.task.loader.book);
                for (int i = 0; i < books.size(); ++i) {
                    books.get(i).setPosition(i);
                }
                bookRecordManager.saveBookList(books, true);
            }
            // Keeps this thread alive for 3 seconds after saving; an interrupt is only logged.
            Thread.sleep(3000L);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
}
