/*
 * Reads and writes app files under the storage root, downloads into it, hashes files and keeps
 * each book's reading place. Relative paths are joined to getStoragePath by plain string
 * concatenation, and that root has no trailing slash, so every relative path or dir must begin
 * with a separator. saveChapterProgress works on BookRecordManager's book list together with
 * ApplicationData's change map.
 */
package com.tallatix.android.common.util;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.BookRecordManager;
import com.tallatix.android.common.exception.DownloadException;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.ChapterInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.List;

/**
 * File helpers on the storage root (CommonUtil.getStoragePath): directories passed in are relative
 * to it, like AppConstants.COVER_DIR.
 */
public class AppUtils {

    /**
     * The full path of a file under the storage root, or null when it does not exist.
     */
    public static String getExistingFilePath(String relativePath) {
        // The relative path is appended as it is. For example, "/x/c.jpg" under "/sdcard" becomes
        // "/sdcard/x/c.jpg".
        File file = new File(CommonUtil.getStoragePath() + relativePath);
        return file.exists() ? file.getPath() : null;
    }

    /**
     * Downloads url (a server path or a full URL) into dir + name under the storage root. The file
     * appears only once it is complete.
     */
    public static void downloadFile(String url, String dir, String name) throws DownloadException {
        File folder = new File(CommonUtil.getStoragePath() + dir);
        // The result of mkdirs is ignored. A folder that cannot be made shows up as an IOException
        // when the part file is opened, which leads to the delete and the DownloadException below.
        folder.mkdirs();
        // The data is written to name plus ".part", and only the rename gives it its final name,
        // so a check for name never finds half a file.
        File part = new File(folder, name + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(CommonUtil.formatUrl(url)).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Any status other than 200, including redirects, stops the download before any part
            // file has been opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new DownloadException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(part);
            try {
                // The whole body is held in memory before it is written.
                out.write(CacheUtil.readBytes(in));
            } finally {
                out.close();
                in.close();
            }
            if (!part.renameTo(new File(folder, name))) {
                throw new DownloadException("cannot save " + name);
            }
        } catch (IOException e) {
            // Any I/O failure, timeouts included, deletes the partial file and rethrows it as a
            // DownloadException that carries the exception's text.
            part.delete();
            throw new DownloadException(e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Writes data to dir + name under the storage root, or under the app data path when inAppData
     * is set; append adds to the end of an existing file.
     */
    public static void writeFile(byte[] data, String dir, String name, boolean append, boolean inAppData) throws IOException {
        // inAppData switches only the root; dir is appended the same way in both cases.
        File folder = new File((inAppData ? AppConstants.APP_DATA_PATH : CommonUtil.getStoragePath()) + dir);
        folder.mkdirs();
        // With append false an existing file is truncated. With append true the file is created
        // when missing and added to otherwise.
        FileOutputStream out = new FileOutputStream(new File(folder, name), append);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * The key the request signature is made with.
     */
    public static String getEncryptionKey() {
        return AppConstants.CIPHER_SECRET;
    }

    /**
     * The file's MD5 digest as lower-case hex.
     */
    public static String getFileMd5(File file) throws Exception {
        // The file is read in 8 KB blocks, so large files are hashed without being loaded whole.
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        // Each of the 16 digest bytes prints as two hex digits, giving 32 characters.
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Deletes a downloaded chapter (books/<bookId>/<bookId>_<chapterNum>.TDZ).
     */
    public static void removeChapterFile(String bookId, int chapterNum) {
        // The result of delete is dropped, so a missing file is ignored. For example, book 12
        // chapter 3 is BOOKS_DIR + "12/12_3" + TDZ_EXT.
        new File(CommonUtil.getStoragePath() + AppConstants.BOOKS_DIR + bookId + "/",
                bookId + "_" + chapterNum + AppConstants.TDZ_EXT).delete();
    }

    /**
     * Keeps the chapter being read as the book's place on the shelf, and notes the change in
     * ApplicationData.getProgressChanges.
     */
    public static void saveChapterProgress(String bookId, int chapterNum) {
        // The change map is written on every call, even when the book is not on the shelf or the
        // chapter has not changed.
        ApplicationData.getProgressChanges().put(bookId, chapterNum);
        BookRecordManager records = new BookRecordManager();
        List<BookInfo> books = records.getAllBooks();
        // Only the first book with this id is updated. The whole list is saved, with false passed
        // to saveBookList, and only when the chapter number really changed, so reopening the same
        // chapter costs no write.
        for (BookInfo book : books) {
            if (bookId.equals(book.getBookId())) {
                if (book.getChapterInfo() == null) {
                    book.setChapterInfo(new ChapterInfo());
                }
                if (book.getChapterInfo().getChapterNum() != chapterNum) {
                    book.getChapterInfo().setChapterNum(chapterNum);
                    records.saveBookList(books, false);
                }
                return;
            }
        }
    }
}
