/*
 * SQLiteOpenHelper singleton for reader.db. It creates every table at first open and owns the
 * reentrant lock that all table classes take around their reads and writes.
 */
package com.tallatix.android.common.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.dao.OperationManager;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The app's one SQLite database. Every table class creates its table from its own tableName and
 * createSql. All reads and writes run under one lock: writers take it with lock()/unlock(),
 * readers with open()/release(), so a write never closes the connection under a read.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    /**
     * Owner of rows written while nobody is signed in. It is pasted into SQL text, so it must not
     * contain a single quote.
     */
    public static String defaultUsername = "default_user";
    private static final String DATABASE_NAME = "reader.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Readers and writers share one lock, so reads also wait for each other, not only for writes.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();
    private static DatabaseManager helper;

    private DatabaseManager() {
        super(ApplicationData.instance, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Made lazily on the first call. ApplicationData.instance is its context and must already be
     * set.
     */
    public static synchronized DatabaseManager getHelper() {
        if (helper == null) {
            helper = new DatabaseManager();
        }
        return helper;
    }

    public static void lock() {
        LOCK.lock();
    }

    public static void unlock() {
        LOCK.unlock();
    }

    public static void beginTransaction(SQLiteDatabase database) {
        database.beginTransaction();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, FolderDatabase.tableName, FolderDatabase.createSql);
        createTable(db, FontDatabase.tableName, FontDatabase.createSql);
        createTable(db, BookRecordManager.tableName, BookRecordManager.createSql);
        createTable(db, ChapterStore.tableName, ChapterStore.createSql);
        createTable(db, SpeakerCache.tableName, SpeakerCache.createSql);
        createTable(db, BookMarkDatabase.tableName, BookMarkDatabase.createSql);
        createTable(db, OperationManager.tableName, OperationManager.createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every statement is CREATE TABLE IF NOT EXISTS, so an upgrade adds missing tables and
        // leaves existing ones and their columns unchanged.
        onCreate(db);
    }

    private void createTable(SQLiteDatabase db, String tableName, String createSql) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" + createSql + ")");
    }

    /**
     * Starts a read: waits for any write in progress to end.
     */
    public void open() {
        LOCK.lock();
    }

    public void release() {
        LOCK.unlock();
    }

    /**
     * Closes the connection after a write unless an outer call on this thread still uses it; the
     * next getWritableDatabase or getReadableDatabase opens it again.
     */
    public void closeDatabase(SQLiteDatabase database) {
        // The caller holds the lock once. A hold count of 2 or more means an outer call on this
        // thread locked first and may still use the connection, so it stays open; it also stays
        // open while a transaction is open.
        if (database != null && database.isOpen() && LOCK.getHoldCount() <= 1 && !database.inTransaction()) {
            database.close();
        }
    }
}
