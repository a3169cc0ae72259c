/*
 * Shelf table used under the DatabaseManager lock. Reads go through query, which adds the two
 * owner arguments and puts the stored cover URL on each book. saveBookList is the only path that
 * adds or removes books and sets position, progress and updateTime, while moveToFolder and
 * saveCoverPageUrl change one column of an existing row. Every statement matches rows of both the
 * current user and defaultUsername.
 */
package com.tallatix.android.common.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.ChapterInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The books on the shelf: their order (position), the folder each one sits in (folderId, 0 for
 * none) and the whole BookInfo as JSON. Rows belong to the signed-in user or, while signed out,
 * to DatabaseManager.defaultUsername, and reads see both. updateTime changes when a book is added
 * or its reading place (chapter and offset) changes, which drives the last-read book and the
 * cloud backup.
 */
public class BookRecordManager {
    public static String tableName = "t_book_record";
    public static String createSql = "_id integer primary key autoincrement,bookId varchar(200),bookPath varchar(500),username varchar(200),position integer,folderId integer,coverPageUrl varchar(500),progress varchar(200),updateTime integer,info text";
    /**
     * Always the last condition: its two placeholders take userArgs, which query appends after the
     * caller's own arguments. The leading space lets it follow WHERE or and directly.
     */
    private static final String USER_CLAUSE = " (username=? or username=?)";

    public List<BookInfo> getAllBooks() {
        return query(USER_CLAUSE, new String[0], "position asc");
    }

    public BookInfo getBookInfo(String bookId) {
        // There is no order clause, so if a bookId has a row under both owners the query does not
        // fix which one comes back.
        List<BookInfo> books = query(" bookId=? and" + USER_CLAUSE, new String[]{bookId}, null);
        return books.isEmpty() ? null : books.get(0);
    }

    public BookInfo getBookInfoByPath(String bookPath) {
        List<BookInfo> books = query(" bookPath=? and" + USER_CLAUSE, new String[]{bookPath}, null);
        return books.isEmpty() ? null : books.get(0);
    }

    public boolean isBookSaved(String bookId) {
        return getBookInfo(bookId) != null;
    }

    public BookInfo getLastReadBook() {
        // order is pasted after "order by", so the limit travels inside it. An empty shelf gives
        // null.
        List<BookInfo> books = query(USER_CLAUSE, new String[0], "updateTime desc limit 1");
        return books.isEmpty() ? null : books.get(0);
    }

    /**
     * Books whose reading place changed after the given time (milliseconds as text); an empty or
     * unreadable time gives every book.
     */
    public List<BookInfo> getBooksToBackup(String lastBackupTime) {
        // Example: "5000" returns books with updateTime above 5000. "", null or "abc" leave since
        // at 0, and every row gets a positive time when inserted, so all books come back.
        long since = 0;
        try {
            if (!TextUtils.isEmpty(lastBackupTime)) {
                since = Long.parseLong(lastBackupTime.trim());
            }
        } catch (NumberFormatException e) {
            since = 0;
        }
        return query(" updateTime>? and" + USER_CLAUSE, new String[]{String.valueOf(since)}, "position asc");
    }

    public int getFolderId(String bookId) {
        // Taken before the try and released in finally, so the lock is freed on every path.
        DatabaseManager.getHelper().open();
        Cursor c = null;
        try {
            String[] user = userArgs();
            c = DatabaseManager.getHelper().getReadableDatabase().rawQuery("SELECT folderId FROM " + tableName
                    + " WHERE bookId=? and" + USER_CLAUSE, new String[]{bookId, user[0], user[1]});
            // Returns 0 for a book in no folder, and also for a missing book or a failed read.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getHelper().release();
        }
    }

    public void moveToFolder(String bookId, int folderId) {
        ContentValues values = new ContentValues();
        values.put("folderId", folderId);
        // A bookId with no row changes nothing, and the folder id is not checked against the
        // folder table.
        update(bookId, values);
    }

    /**
     * The URL is kept beside the book and handed back in every BookInfo read; null clears it.
     */
    public void saveCoverPageUrl(String bookId, String url) {
        ContentValues values = new ContentValues();
        values.put("coverPageUrl", url);
        update(bookId, values);
    }

    /**
     * Stores the books in list order: each book's position becomes its index. With replace, books
     * missing from the list are removed from the shelf. A new book starts outside any folder.
     */
    public void saveBookList(List<BookInfo> books, boolean replace) {
        if (books == null) {
            return;
        }
        DatabaseManager.lock();
        SQLiteDatabase db = null;
        try {
            String[] user = userArgs();
            String owner = ApplicationData.instance.getUserHelper().isLoggedIn() ? user[0] : DatabaseManager.defaultUsername;
            db = DatabaseManager.getHelper().getWritableDatabase();
            // One transaction covers all books and the deletions. Any exception skips
            // setTransactionSuccessful, and endTransaction then rolls everything back.
            DatabaseManager.beginTransaction(db);
            try {
                Set<String> ids = new HashSet<String>();
                // One timestamp for the whole call, so every moved book gets the same updateTime.
                long now = System.currentTimeMillis();
                for (int i = 0; i < books.size(); i++) {
                    BookInfo book = books.get(i);
                    ids.add(book.getBookId());
                    String progress = progressOf(book);
                    ContentValues values = new ContentValues();
                    // Example: a list X, Y gives X position 0 and Y position 1 on every save,
                    // which is how a new order is stored.
                    values.put("position", i);
                    values.put("bookPath", book.getBookPath());
                    values.put("info", JsonRows.GSON.toJson(book));
                    Cursor c = db.rawQuery("SELECT progress FROM " + tableName + " WHERE bookId=? and" + USER_CLAUSE,
                            new String[]{book.getBookId(), user[0], user[1]});
                    boolean exists = c.moveToFirst();
                    // Example: stored "3:120" and a book now at chapter 3, offset 450 gives
                    // "3:450", so progress and updateTime change. An unchanged place keeps the old
                    // time, so saving a new order does not make a book the last read.
                    boolean moved = !exists || !progress.equals(c.getString(0));
                    c.close();
                    if (moved) {
                        values.put("progress", progress);
                        values.put("updateTime", now);
                    }
                    // The update matches both owners, so if a bookId has rows under each, both are
                    // rewritten.
                    if (exists) {
                        db.update(tableName, values, "bookId=? and" + USER_CLAUSE, new String[]{book.getBookId(), user[0], user[1]});
                    } else {
                        // Only new rows get bookId, owner and folder 0; an update never touches
                        // folderId or username.
                        values.put("bookId", book.getBookId());
                        values.put("username", owner);
                        values.put("folderId", 0);
                        db.insert(tableName, null, values);
                    }
                }
                if (replace) {
                    // Ids are gathered first and deleted only after the cursor closes, so the
                    // table does not change under an open cursor. Rows of both owners whose bookId
                    // is not in the list are removed.
                    Cursor c = db.rawQuery("SELECT bookId FROM " + tableName + " WHERE" + USER_CLAUSE, user);
                    List<String> stale = new ArrayList<String>();
                    while (c.moveToNext()) {
                        if (!ids.contains(c.getString(0))) {
                            stale.add(c.getString(0));
                        }
                    }
                    c.close();
                    for (String bookId : stale) {
                        db.delete(tableName, "bookId=? and" + USER_CLAUSE, new String[]{bookId, user[0], user[1]});
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                // Ended here, before closeDatabase runs, so the connection is no longer in a
                // transaction and can be closed.
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getHelper().closeDatabase(db);
            DatabaseManager.unlock();
        }
    }

    private void update(String bookId, ContentValues values) {
        DatabaseManager.lock();
        SQLiteDatabase db = null;
        try {
            String[] user = userArgs();
            db = DatabaseManager.getHelper().getWritableDatabase();
            // A single statement, so there is no transaction. Because both owners match, every row
            // for the bookId changes.
            db.update(tableName, values, "bookId=? and" + USER_CLAUSE, new String[]{bookId, user[0], user[1]});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getHelper().closeDatabase(db);
            DatabaseManager.unlock();
        }
    }

    private List<BookInfo> query(String where, String[] args, String order) {
        List<BookInfo> books = new ArrayList<BookInfo>();
        String[] user = userArgs();
        // Caller arguments come first, then the two owner names, which requires the where text to
        // end with USER_CLAUSE.
        String[] selectionArgs = new String[args.length + 2];
        System.arraycopy(args, 0, selectionArgs, 0, args.length);
        selectionArgs[args.length] = user[0];
        selectionArgs[args.length + 1] = user[1];
        DatabaseManager.getHelper().open();
        Cursor c = null;
        try {
            c = DatabaseManager.getHelper().getReadableDatabase().rawQuery("SELECT info, coverPageUrl FROM " + tableName
                    + " WHERE" + where + (order == null ? "" : " order by " + order), selectionArgs);
            while (c.moveToNext()) {
                BookInfo book = JsonRows.GSON.fromJson(c.getString(0), BookInfo.class);
                // The column takes precedence over the URL inside the JSON; a null column leaves
                // the JSON's value.
                if (!c.isNull(1)) {
                    book.setBookCoverPageUrl(c.getString(1));
                }
                books.add(book);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getHelper().release();
        }
        return books;
    }

    private String[] userArgs() {
        String username = ApplicationData.instance.getUserHelper().getUserInfo().getUsername();
        // String.valueOf turns a null username into the text "null", so the first argument is
        // never null.
        return new String[]{String.valueOf(username), DatabaseManager.defaultUsername};
    }

    private String progressOf(BookInfo book) {
        ChapterInfo chapter = book.getChapterInfo();
        // Example: chapter 5 at offset 1024 gives "5:1024"; no chapter gives "".
        return chapter == null ? "" : chapter.getChapterNum() + ":" + chapter.getBookOffset();
    }
}
