/*
 * Deletes cached files by name pattern. Static clean works on the app download folder, and the
 * instance methods work on one book's folder under the storage path.
 */
package com.tallatix.android.common.stats;

import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CommonUtil;

import java.io.File;

/**
 * Drops cached files that no longer fit: update packages once a new version runs, and the cached
 * contents and chapters of a book that is not on the shelf.
 */
public class CacheCleaner {

    /**
     * After a version change the downloaded installation packages are stale.
     */
    public static void clean() {
        // listFiles gives null when the folder is missing or unreadable, so nothing is deleted in
        // that case.
        File[] files = new File(AppConstants.APP_DOWNLOAD_DIR).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".apk")) {
                    file.delete();
                }
            }
        }
    }

    /**
     * The book's cached table of contents.
     */
    public void clearBookCache(String bookId) {
        // Deletes only the one file named by CommonUtil.getFileName("directorys"); chapter files
        // stay.
        new File(bookDir(bookId), CommonUtil.getFileName("directorys")).delete();
    }

    /**
     * The book's cached chapter files (&lt;bookId&gt;_&lt;chapterNum&gt;.TDZ).
     */
    public void clearChapterCache(String bookId) {
        File[] files = bookDir(bookId).listFiles();
        if (files != null) {
            for (File file : files) {
                // The underscore matters: for bookId "12", "12_3" plus the extension is deleted,
                // but "123_3" plus the extension is not.
                if (file.getName().startsWith(bookId + "_") && file.getName().endsWith(AppConstants.TDZ_EXT)) {
                    file.delete();
                }
            }
        }
    }

    private static File bookDir(String bookId) {
        // The parts are joined as is, so BOOKS_DIR must end with a separator.
        return new File(CommonUtil.getStoragePath() + AppConstants.BOOKS_DIR + bookId + "/");
    }
}
