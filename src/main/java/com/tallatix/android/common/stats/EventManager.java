/*
 * Tracks whole-book downloads by book id on the shared tracker, with an extra unpacking step.
 * finish marks the task UNPACKING, notifies listeners, unpacks into the book's folder and deletes
 * the package. save copies the percent and the finished flag into the shelf record list. Besides
 * each task's own callback, one registered shelf listener hears every change. getDownloadState
 * maps the internal codes to those the shelf cells expect.
 */
package com.tallatix.android.common.stats;

import com.tallatix.android.common.database.BookRecordManager;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;

import java.io.File;
import java.util.List;

/**
 * Whole-book downloads by book id: the book's chapter package (AppConstants.TDZIP_EXT) is
 * downloaded and unpacked into the book's chapter folder, then the shelf record is marked finished.
 * Download state as the shelf cells show it: 0 downloading, 1 paused, 2 waiting, 3 finished,
 * 4 unpacking.
 */
public class EventManager extends DownloadTracker {
    /**
     * Lies outside the tracker's codes 0 to 4, so it cannot clash with FAILED; callers see it as 4
     * through getDownloadState.
     */
    private static final int UNPACKING = 5;
    private static final EventManager instance = new EventManager();
    /**
     * Holds one listener at a time: register replaces the previous one and release drops it.
     */
    private CallBackInterface listener;

    public static EventManager getInstance() {
        return instance;
    }

    /**
     * The listener is told of every change of any book download.
     */
    public void register(CallBackInterface listener) {
        this.listener = listener;
    }

    public void startDownload(String bookName, String url, String bookId, long size, int percent, CallBackInterface callback) {
        start(bookId, url, CommonUtil.getStoragePath() + AppConstants.SD_ROOT_DIR, bookId + AppConstants.TDZIP_EXT, percent, callback);
    }

    public int getDownloadState(String bookId) {
        int status = getStatus(bookId);
        // Example: a failed download shows as 1 (paused), so the cell offers to resume, and
        // internal 5 shows as 4; the other codes pass through unchanged.
        if (status == FAILED) {
            return PAUSED;
        }
        return status == UNPACKING ? 4 : status;
    }

    public int getDownloadPercent(String bookId) {
        return getProgress(bookId);
    }

    @Override
    public void release() {
        super.release();
        listener = null;
    }

    @Override
    boolean finish(Task task) {
        // Set before the slow unzip so the shelf can show unpacking. This changed call persists
        // nothing, because save ignores this state.
        task.status = UNPACKING;
        changed(task);
        File file = task.request.getTargetFile();
        try {
            unzip(file, new File(CommonUtil.getStoragePath() + AppConstants.BOOKS_DIR + task.id + "/"));
            // The package is deleted only after a full unpack; after a failure it stays on disk.
            file.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the percent (and the finished flag) into the book's shelf record, keeping the shelf
     * order.
     */
    @Override
    void save(Task task) {
        if (task.status == UNPACKING) {
            return;
        }
        BookRecordManager records = new BookRecordManager();
        // The whole list is saved again, not a single record. If no record has this id, nothing is
        // saved.
        List<BookInfo> books = records.getAllBooks();
        for (BookInfo book : books) {
            if (task.id.equals(book.getBookId())) {
                book.setBookDownloadPercent(task.percent);
                book.setDownloadFinishFlag(task.status == FINISHED);
                records.saveBookList(books, false);
                return;
            }
        }
    }

    @Override
    void changed(Task task) {
        super.changed(task);
        CallBackInterface shelf = listener;
        // The listener is skipped when it is also the task's callback, so one object is not called
        // twice for one change.
        if (shelf != null && shelf != task.callback) {
            shelf.callBack(task.id);
        }
    }
}
