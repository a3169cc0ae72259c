/*
 * Gson setup plus read and write helpers over DatabaseManager. query parses JSON from the first
 * column under the read lock. execute runs statements in one transaction under the write lock and
 * then closes the connection.
 */
package com.tallatix.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared by the tables that keep a whole model object as JSON in their info column beside the
 * columns they search by. Fields holding Android objects (bitmaps, views) are not stored.
 */
public final class JsonRows {
    public static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // A field whose declared type is in an android package is skipped in both directions.
            // It never appears in the stored JSON and is not filled in when reading.
            return f.getDeclaredClass().getName().startsWith("android.");
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private JsonRows() {
    }

    /**
     * Runs a query whose first column is the JSON of a T; an error gives the rows read so far.
     */
    public static <T> List<T> query(String sql, String[] args, Class<T> type) {
        List<T> items = new ArrayList<T>();
        DatabaseManager.getHelper().open();
        Cursor c = null;
        try {
            c = DatabaseManager.getHelper().getReadableDatabase().rawQuery(sql, args);
            while (c.moveToNext()) {
                // Each row becomes its own object. A row that fails to parse ends the loop, and
                // the rows before it are returned.
                items.add(GSON.fromJson(c.getString(0), type));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getHelper().release();
        }
        return items;
    }

    public static void execute(String sql, Object... args) {
        // Wraps the one argument array so it pairs with the single statement; no arguments gives
        // an empty array.
        List<Object[]> argList = new ArrayList<Object[]>();
        argList.add(args);
        execute(Arrays.asList(sql), argList);
    }

    /**
     * Runs the statements in one transaction: all of them take effect or none.
     */
    public static void execute(List<String> sqls, List<Object[]> args) {
        DatabaseManager.lock();
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.getHelper().getWritableDatabase();
            DatabaseManager.beginTransaction(db);
            try {
                for (int i = 0; i < sqls.size(); i++) {
                    // Statement i binds args.get(i), so args needs at least as many entries as
                    // sqls.
                    db.execSQL(sqls.get(i), args.get(i));
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            // A failure rolls back because setTransactionSuccessful was skipped. It is only
            // printed, so callers cannot tell a failed write from a successful one.
            e.printStackTrace();
        } finally {
            DatabaseManager.getHelper().closeDatabase(db);
            DatabaseManager.unlock();
        }
    }
}
