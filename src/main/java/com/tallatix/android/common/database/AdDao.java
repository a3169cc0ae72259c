/*
 * Stores one advertisement record per (type1, type2) pair in SQLite through DatabaseManager's
 * shared database and locks. Writes take DatabaseManager's write lock, open a transaction and
 * release both in nested finally blocks. Reads take the read lock instead. Errors are printed and
 * swallowed, so callers get no exception, and getAd returns null for failure and for a missing row
 * alike.
 */
package com.tallatix.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tallatix.android.model.ADInfo;

public class AdDao {
    public static String TABLE_NAME = "adTable";
    /**
     * The schema has no unique constraint on type1 and type2; one row per pair holds only because
     * saveAd checks before inserting.
     */
    public static String COLUMNS = "_id integer primary key autoincrement,type1 varchar(200),type2 varchar(200),id varchar(200),num numeric";

    public void saveAd(ADInfo adinfo) {
        SQLiteDatabase db = null;
        // The lock is taken before the database is opened and released in the innermost finally,
        // after closeDatabase, so it is freed even if releasing the database throws.
        DatabaseManager.beginWrite();
        try {
            db = DatabaseManager.getInstance().getWritableDatabase();
            DatabaseManager.beginTransaction(db);
            try {
                // The existence check runs on the same connection inside the open transaction; an
                // existing pair is updated in place, otherwise a new row is inserted.
                if (hasAd(db, adinfo.getType1(), adinfo.getType2())) {
                    String sql = "UPDATE " + TABLE_NAME + " SET id=?,num=? WHERE type1=? and type2=?";
                    db.execSQL(sql, new Object[]{adinfo.getID(), adinfo.getNum(), adinfo.getType1(), adinfo.getType2()});
                } else {
                    String sql = "INSERT INTO " + TABLE_NAME + "(type1,type2,id,num) VALUES (?,?,?,?)";
                    db.execSQL(sql, new Object[]{adinfo.getType1(), adinfo.getType2(), adinfo.getID(), adinfo.getNum()});
                }
                // Reached only when no exception was thrown; without it endTransaction rolls the
                // write back.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                closeDatabase(db);
            } finally {
                DatabaseManager.endWrite();
            }
        }
    }

    /**
     * Counts matching rows; a query failure is printed and reported as false, which sends saveAd
     * down the insert path.
     */
    private boolean hasAd(SQLiteDatabase db, String type1, String type2) {
        boolean result = false;
        try {
            String sql = "SELECT count(*) FROM " + TABLE_NAME + " WHERE type1=? and type2=?";
            Cursor cursor = db.rawQuery(sql, new String[]{type1, type2});
            if (cursor != null) {
                cursor.moveToFirst();
                long count = cursor.getLong(0);
                cursor.close();
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public ADInfo getAd(String type1, String type2) {
        // Shared read lock, released in the outer finally however the query ends.
        DatabaseManager.getInstance().beginRead();
        try {
            ADInfo addinfo = null;
            Cursor cursor = null;
            try {
                String sql = "SELECT id,num FROM " + TABLE_NAME + " WHERE type1=? and type2=?";
                SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
                try {
                    cursor = db.rawQuery(sql, new String[]{type1, type2});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // No rows, or a failed query that left cursor null, leaves addinfo null; with
                // several rows only the first is read.
                if (cursor != null && cursor.getCount() != 0) {
                    addinfo = new ADInfo();
                    addinfo.setType1(type1);
                    addinfo.setType2(type2);
                    cursor.moveToFirst();
                    addinfo.setID(cursor.getString(0));
                    addinfo.setNum(cursor.getInt(1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return addinfo;
        } finally {
            DatabaseManager.getInstance().endRead();
        }
    }

    /**
     * Deletes every row with this pair; no match is not an error, and the write lock is handled as
     * in saveAd.
     */
    public void deleteAd(String type1, String type2) {
        SQLiteDatabase db = null;
        DatabaseManager.beginWrite();
        try {
            String sql = "DELETE FROM " + TABLE_NAME + " WHERE type1=? and type2=?";
            Object[] args = {type1, type2};
            db = DatabaseManager.getInstance().getWritableDatabase();
            DatabaseManager.beginTransaction(db);
            try {
                db.execSQL(sql, args);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                closeDatabase(db);
            } finally {
                DatabaseManager.endWrite();
            }
        }
    }

    /**
     * Returns the connection to DatabaseManager instead of closing it directly.
     */
    private void closeDatabase(SQLiteDatabase db) {
        DatabaseManager.getInstance().releaseDatabase(db);
    }

}
