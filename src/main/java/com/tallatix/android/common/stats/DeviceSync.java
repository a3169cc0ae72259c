/*
 * Fetches the backed-up shelf through ApiClient and merges its new books into BookRecordManager.
 * startupSync runs once per stored flag and only into an empty shelf; guideSync merges every time.
 */
package com.tallatix.android.common.stats;

import com.tallatix.android.common.database.BookRecordManager;
import com.tallatix.android.common.task.ApiClient;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookShelfInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shelf sync for this device: the shelf backed up on the server is brought back to an empty local
 * shelf. Network failures are only logged, so the start goes on offline.
 */
public class DeviceSync {

    /**
     * Once after each install or version change ("isInitPresetData").
     */
    public static void startupSync() {
        if (!PreferenceUtil.getBoolean("isInitPresetData", false)) {
            // A local shelf that already has books is left alone. The flag is set anyway, even
            // when restore failed and returned null, so startup does not try again.
            if (new BookRecordManager().getAllBooks().isEmpty()) {
                addToShelf(restore());
            }
            PreferenceUtil.putBoolean("isInitPresetData", true);
        }
    }

    public static void guideSync() {
        addToShelf(restore());
    }

    static List<BookInfo> restore() {
        try {
            return booksOf(new ApiClient().restoreBookshelf());
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    static List<BookInfo> booksOf(BookShelfInfo info) {
        // Only status 100 counts as success. Any other status, or a missing response, gives null,
        // which addToShelf ignores.
        return info != null && info.getResponseInfo() != null && info.getResponseInfo().getStatus() == 100 ? info.getList() : null;
    }

    /**
     * Appends the books that the shelf lacks, after the books already on it.
     */
    static void addToShelf(List<BookInfo> books) {
        if (books == null || books.isEmpty()) {
            return;
        }
        BookRecordManager records = new BookRecordManager();
        List<BookInfo> shelf = records.getAllBooks();
        Set<String> ids = new HashSet<String>();
        for (BookInfo book : shelf) {
            ids.add(book.getBookId());
        }
        for (BookInfo book : books) {
            // Set.add returns false for ids already seen, so books on the shelf keep their local
            // copy and duplicates in the server list go in once. Example: shelf A, B and server B,
            // C give A, B, C.
            if (ids.add(book.getBookId())) {
                shelf.add(book);
            }
        }
        // replace is false, so nothing is removed; positions become 0, 1, 2 in list order.
        records.saveBookList(shelf, false);
    }
}
