/*
 * Stores each user's bookshelf folders in the t_folder table and reads them back. Every write
 * takes DatabaseManager's global lock, opens the writable database, runs its statements in one
 * transaction, closes the database in finally and releases the lock last. Reads instead wrap their
 * query in the helper's open() and release(). Rows are scoped by owner: queries, updates and
 * deletes match rows of the current username or of DatabaseManager.defaultUsername, so folders
 * added while logged out stay visible after login. Errors are printed and passed to ErrorLogger
 * rather than thrown, so callers see failure only as a missing change, an empty list or 0.
 */
package com.tallatix.android.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.ErrorLogger;
import com.tallatix.android.model.FolderInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 书架表操作类
 */
public class FolderDatabase {

    public static String tableName = "t_folder";
    /**
     * Column list for the table; folderId and username carry no uniqueness constraint, so
     * duplicate folders are kept out only by the existence checks in addFolders and addFolder.
     */
    public static String createSql = "_id integer primary key autoincrement,folderName varchar(200),folderId integer(11),username varchar(200)";

    /**
     * Inserts each folder whose folderId is not yet stored for the current or default user; a null
     * or empty list does nothing but still takes and releases the lock. All inserts share one
     * transaction, so an exception part way through rolls back the whole batch. The same new
     * folderId appearing twice in the list is inserted twice, since the existing IDs are queried
     * once before the loop.
     */
    public void addFolders(List<FolderInfo> folderInfos) {
        DatabaseManager.lock();
        try {
            if(folderInfos != null && folderInfos.size() != 0) {
                SQLiteDatabase writableDatabase = null;

                try {
                    // New rows are owned by the logged-in user's name, or by defaultUsername when
                    // nobody is logged in; getUserInfo() is called before the login check, so it
                    // runs in both cases.
                    String username = ApplicationData.instance.getUserHelper().getUserInfo().getUsername();
                    if(!ApplicationData.instance.getUserHelper().isLoggedIn()) {
                        username = DatabaseManager.defaultUsername;
                    }

                    writableDatabase = DatabaseManager.getHelper().getWritableDatabase();
                    DatabaseManager.beginTransaction(writableDatabase);

                    try {
                        Set<Integer> folderIdSet = new HashSet<Integer>();
                        // flags gathers the batch's folder IDs so the existing ones can be found
                        // with one IN query rather than one count query per folder; the empty set
                        // built above is replaced by that result.
                        ArrayList<Integer> flags = new ArrayList<Integer>();

                        int i;
                        for(i = 0; i < folderInfos.size(); ++i) {
                            flags.add(Integer.valueOf(folderInfos.get(i).getFolderId()));
                        }

                        // If the query fails, queryFolderIds returns an empty or partial set and
                        // the folders it missed are inserted.
                        folderIdSet = this.queryFolderIds(writableDatabase, flags);

                        for(i = 0; i < folderInfos.size(); ++i) {
                            FolderInfo folderInfo = folderInfos.get(i);
                            if(!folderIdSet.contains(Integer.valueOf(folderInfo.getFolderId()))) {
                                writableDatabase.execSQL("INSERT INTO " + tableName + "(folderName,folderId,username) VALUES (?,?,?)", new Object[]{folderInfo.getFolderName(), Integer.valueOf(folderInfo.getFolderId()), username});
                            }
                        }

                        // Reached only when every insert succeeded; otherwise the catch skips it
                        // and endTransaction rolls the batch back.
                        writableDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.log(e);
                    } finally {
                        writableDatabase.endTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorLogger.log(e);
                } finally {
                    // Closing after endTransaction and before unlock keeps the whole
                    // open-write-close cycle under the lock.
                    this.closeDatabase(writableDatabase);

                }
            }
        } finally {
            DatabaseManager.unlock();
        }

    }

    /**
     * Single-folder form of addFolders: a null folder is ignored, and the row is inserted only
     * when hasFolder finds no row with this folderId for the current or default user.
     */
    public void addFolder(FolderInfo folderInfo) {
        DatabaseManager.lock();
        try {
            if(folderInfo != null) {
                SQLiteDatabase writableDatabase = null;

                try {
                    String username = ApplicationData.instance.getUserHelper().getUserInfo().getUsername();
                    if(!ApplicationData.instance.getUserHelper().isLoggedIn()) {
                        username = DatabaseManager.defaultUsername;
                    }

                    writableDatabase = DatabaseManager.getHelper().getWritableDatabase();
                    DatabaseManager.beginTransaction(writableDatabase);

                    try {
                        // hasFolder returns false on a query error, in which case the folder is
                        // inserted.
                        if(!this.hasFolder(writableDatabase, folderInfo.getFolderId())) {
                            writableDatabase.execSQL("INSERT INTO " + tableName + "(folderName,folderId,username) VALUES (?,?,?)", new Object[]{folderInfo.getFolderName(), Integer.valueOf(folderInfo.getFolderId()), username});
                        }

                        writableDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.log(e);
                    } finally {
                        writableDatabase.endTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorLogger.log(e);
                } finally {
                    this.closeDatabase(writableDatabase);

                }
            }
        } finally {
            DatabaseManager.unlock();
        }

    }

    /**
     * Sets folderName on every row with this folderId owned by the current user or by
     * defaultUsername, so a folder stored under both owners is renamed in both rows. It runs the
     * same statement and arguments as renameFolder.
     */
    public void updateFolderName(FolderInfo Folder) {
        DatabaseManager.lock();
        SQLiteDatabase writableDatabase = null;

        try {
            try {
                String username = ApplicationData.instance.getUserHelper().getUserInfo().getUsername();
                // defaultUsername is written into the SQL text as a quoted literal, while the
                // current username is bound as a parameter.
                String sql = "UPDATE " + tableName + " SET folderName=? WHERE folderId=? and (username=? or username=\'" + DatabaseManager.defaultUsername + "\')";
                Object[] conditionArgs = new Object[]{Folder.getFolderName(), Folder.getFolderId(), username};
                writableDatabase = DatabaseManager.getHelper().getWritableDatabase();
                DatabaseManager.beginTransaction(writableDatabase);

                try {
                    writableDatabase.execSQL(sql, conditionArgs);
                    writableDatabase.setTransactionSuccessful();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    ErrorLogger.log(e1);
                } finally {
                    writableDatabase.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.log(e);
            } finally {
                this.closeDatabase(writableDatabase);

            }
        } finally {
            DatabaseManager.unlock();
        }
    }

    /**
     * Runs on the caller's writable database inside its open transaction, so it sees rows inserted
     * earlier in that transaction. It returns true when the count is above 0, and false when the
     * cursor is null or the query throws.
     */
    private boolean hasFolder(SQLiteDatabase writableDatabase, int folderId) {
        try {
            String username = ApplicationData.instance.getUserHelper().getUserInfo().getUsername();
            Cursor c = writableDatabase.rawQuery("SELECT count(*) FROM " + tableName + " WHERE folderId=? and (username=? or username=\'" + DatabaseManager.defaultUsername + "\')", new String[]{folderId + "", username});
            if(c != null) {
                c.moveToFirst();
                long count = c.getLong(0);
                c.close();
                return count > 0L;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(e);
        }

        return false;
    }

    /**
     * Returns those of folderIds already stored for the current or default user, using one SELECT
     * with an IN list. The IDs are joined with commas, for example [3, 7, 12] gives "3,7,12",
     * which goes into %1$s; the username goes into %2$s. On any error, the set gathered so far is
     * returned.
     */
    private Set<Integer> queryFolderIds(SQLiteDatabase writableDatabase, List<Integer> folderIds) {
        Cursor c = null;
        HashSet<Integer> folderIdSet = new HashSet<Integer>();

        try {
            String username = ApplicationData.instance.getUserHelper().getUserInfo().getUsername();
            String selection = "SELECT folderId FROM " + tableName + " WHERE folderId in (%1$s) and (username=\'%2$s\' or username=\'" + DatabaseManager.defaultUsername + "\')";
            StringBuilder sb = new StringBuilder();

            for(int i = 0; i < folderIds.size(); ++i) {
                sb.append(folderIds.get(i));
                if(i != folderIds.size() - 1) {
                    sb.append(",");
                }
            }

            // 用户名直接拼入SQL，单引号需转义
            String escapedUsername = String.valueOf(username).replace("'", "''");
            // Doubling single quotes keeps the username a single SQL string literal, for example
            // a'b becomes 'a''b'; a null username becomes the text "null" through String.valueOf.
            c = writableDatabase.rawQuery(String.format(selection, new Object[]{sb, escapedUsername}), (String[])null);
            if(c != null && c.moveToFirst()) {
                do {
                    folderIdSet.add(Integer.valueOf(c.getInt(0)));
                } while(c.moveToNext());

                // The finally block below closes the cursor on the empty-result and exception
                // paths.
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(e);
        } finally {
            if(c != null) {
                c.close();
            }

        }

        return folderIdSet;
    }

    /**
     * Returns the folderId of the first row whose folderName matches, for the current or default
     * user. It returns 0 when nothing matches or on error, so a stored ID of 0 looks the same as a
     * miss. With no ORDER BY, which of several same-named rows comes first is up to SQLite.
     */
    public int getFolderIdByName(String folderName) {
        try {
            DatabaseManager.getHelper().open();
            String username = ApplicationData.instance.getUserHelper().getUserInfo().getUsername();
            String sql = "SELECT folderId FROM " + tableName + " WHERE folderName=? and (username=? or username=\'" + DatabaseManager.defaultUsername + "\')";
            String[] selectionArgs = new String[]{folderName, username};
            SQLiteDatabase readableDatabase = DatabaseManager.getHelper().getReadableDatabase();
            Cursor c = null;

            try {
                c = readableDatabase.rawQuery(sql, selectionArgs);
            } catch (Exception e1) {
                e1.printStackTrace();
                ErrorLogger.log(e1);
            }

            if(c != null && c.moveToFirst()) {
                int folderId = c.getInt(0);
                c.close();
                return folderId;
            }

            // Reached only when the query gave a cursor with no rows.
            if(c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(e);
        } finally {
            DatabaseManager.getHelper().release();
        }

        return 0;
    }

    /**
     * Returns every folder of the current or default user as FolderInfo(folderId, folderName), or
     * an empty list when there are no rows or on error. The username is read before the try, so an
     * exception from the user helper reaches the caller, and open() has not yet been called.
     */
    public List<FolderInfo> getFolders() {
        String username = ApplicationData.instance.getUserHelper().getUserInfo().getUsername();
        ArrayList<FolderInfo> folderInfos = new ArrayList<FolderInfo>();

        try {
            DatabaseManager.getHelper().open();
            String sql = "SELECT folderId, folderName FROM " + tableName + " WHERE (username=? or username=\'" + DatabaseManager.defaultUsername + "\')";
            String[] selectionArgs = new String[]{String.valueOf(username)};
            Cursor c = null;
            SQLiteDatabase readableDatabase = DatabaseManager.getHelper().getReadableDatabase();

            try {
                 c = readableDatabase.rawQuery(sql, selectionArgs);
            } catch (Exception e1) {
                e1.printStackTrace();
                ErrorLogger.log(e1);
            }

            if(c != null) {
                c.moveToFirst();

                // Reads from the first row until the position equals getCount(), which moveToNext
                // reaches after the last row.
                while(c.getPosition() != c.getCount()) {
                    folderInfos.add(new FolderInfo(c.getInt(0), c.getString(1)));
                    c.moveToNext();
                }

                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(e);
        } finally {
            DatabaseManager.getHelper().release();
        }

        return folderInfos;
    }

    /**
     * Renames every row with this folderId owned by the current user or defaultUsername, with the
     * same statement and arguments as updateFolderName; a null Folder throws inside the try and is
     * only logged.
     */
    public void renameFolder(FolderInfo Folder) {
        DatabaseManager.lock();
        SQLiteDatabase writableDatabase = null;

        try {
            try {
                String username = ApplicationData.instance.getUserHelper().getUserInfo().getUsername();
                String sql = "UPDATE " + tableName + " SET folderName=? WHERE " +
                        "folderId=? and (" +
                        "username=? or " +
                        "username=\'" + DatabaseManager.defaultUsername + "\')";
                Object[] conditionArgs = new Object[]{Folder.getFolderName(), Folder.getFolderId(), username};
                writableDatabase = DatabaseManager.getHelper().getWritableDatabase();
                DatabaseManager.beginTransaction(writableDatabase);

                try {
                    writableDatabase.execSQL(sql, conditionArgs);
                    writableDatabase.setTransactionSuccessful();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    ErrorLogger.log(e1);
                } finally {
                    writableDatabase.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.log(e);
            } finally {
                this.closeDatabase(writableDatabase);

            }
        } finally {
            DatabaseManager.unlock();
        }
    }

    /**
     * Deletes the rows with this folderId owned by the current user or defaultUsername; rows of
     * other users with the same folderId remain.
     */
    public void deleteFolder(int folderId) {
        DatabaseManager.lock();
        SQLiteDatabase writableDatabase = null;

        try {
            try {
                String username = ApplicationData.instance.getUserHelper().getUserInfo().getUsername();
                String sql = "DELETE FROM " + tableName + " WHERE " +
                        "folderId=? and (" +
                        "username=? or " +
                        "username=\'" + DatabaseManager.defaultUsername + "\')";
                Object[] bindArgs = new Object[]{Integer.valueOf(folderId), username};
                writableDatabase = DatabaseManager.getHelper().getWritableDatabase();
                DatabaseManager.beginTransaction(writableDatabase);

                try {
                    writableDatabase.execSQL(sql, bindArgs);
                    writableDatabase.setTransactionSuccessful();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    ErrorLogger.log(e1);
                } finally {
                    writableDatabase.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.log(e);
            } finally {
                this.closeDatabase(writableDatabase);

            }
        } finally {
            DatabaseManager.unlock();
        }
    }

    /**
     * Deletes all folder rows of the current user and all rows stored under defaultUsername,
     * leaving rows of other users in place.
     */
    public void deleteAllFolders() {
        DatabaseManager.lock();
        SQLiteDatabase writableDatabase = null;

        try {
            try {
                String username = ApplicationData.instance.getUserHelper().getUserInfo().getUsername();
                String sql = "DELETE FROM " + tableName + " WHERE (username=? or username=\'" + DatabaseManager.defaultUsername + "\')";
                Object[] bindArgs = new Object[]{username};
                writableDatabase = DatabaseManager.getHelper().getWritableDatabase();
                DatabaseManager.beginTransaction(writableDatabase);

                try {
                    writableDatabase.execSQL(sql, bindArgs);
                    writableDatabase.setTransactionSuccessful();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    ErrorLogger.log(e1);
                } finally {
                    writableDatabase.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.log(e);
            } finally {
                this.closeDatabase(writableDatabase);

            }
        } finally {
            DatabaseManager.unlock();
        }
    }

    /**
     * Every write path closes the connection through the helper's closeDatabase, after
     * endTransaction.
     */
    private void closeDatabase(SQLiteDatabase sqLiteDatabase) {
        DatabaseManager.getHelper().closeDatabase(sqLiteDatabase);
    }
}
