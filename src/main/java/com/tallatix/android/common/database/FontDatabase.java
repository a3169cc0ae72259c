/*
 * Keeps a local record of downloadable fonts in fontTable, one row per font id. saveFonts updates
 * or inserts each font under DatabaseManager's lock, using hasFont to choose between the two;
 * getFont reads one row under the same lock, while getAllFonts uses the helper's open() and
 * release(). Flags are stored as the text "true" or "false" and size as decimal text, and they are
 * parsed back with Boolean.valueOf and Long.valueOf. Errors are only printed, not sent to
 * ErrorLogger.
 */
package com.tallatix.android.common.database;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tallatix.android.model.FontInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 字体表操作类
 */
@SuppressLint("NewApi")
public class FontDatabase {

	public static String tableName = "fontTable";
	/**
	 * The id column has no unique constraint; the hasFont check in saveFonts keeps one row per id.
	 */
	public static String createSql = "_id integer primary key autoincrement,id integer,name varchar(200),bitmapURL varchar(200),size varchar(200),downloadURL varchar(200),percent integer,isDownload varchar(200),isOnline varchar(200)";
	
	/**
	 * Each font gets its own transaction, so a failure rolls back only that font and the loop
	 * carries on with the next. A null list throws at size() and is caught by the outer catch.
	 */
	public void saveFonts(List<FontInfo> mFontInfos) {
		DatabaseManager.lock();
		SQLiteDatabase writableDatabase = null;
		try {
			try {
				writableDatabase = DatabaseManager.getHelper().getWritableDatabase();

				for (int i = 0; i < mFontInfos.size(); i++) {
					FontInfo fontInfo = mFontInfos.get(i);
					DatabaseManager.beginTransaction(writableDatabase);
					try {
						if (hasFont(writableDatabase, fontInfo.getID())) {
							String sql = "UPDATE " + tableName + " SET name=?,bitmapURL=?,size=?,downloadURL=?,percent=?,isDownload=?,isOnline=? WHERE id=?";
							Object[] conditionArgs = new Object[] { fontInfo.getName(), fontInfo.getBitMapURL(), fontInfo.getSize(), fontInfo.getDownloadURL(), fontInfo.getPercent(), String.valueOf(fontInfo.getIsDownload()), String.valueOf(fontInfo.getIsOnline()), Integer.valueOf(fontInfo.getID()) };
							writableDatabase.execSQL(sql, conditionArgs);
						} else {
							String sql = "INSERT INTO " + tableName + "(name,bitmapURL,size,downloadURL,percent,isDownload,isOnline,id) VALUES (?,?,?,?,?,?,?,?)";
							Object[] colItemsValue = new Object[] { fontInfo.getName(), fontInfo.getBitMapURL(), fontInfo.getSize(), fontInfo.getDownloadURL(), fontInfo.getPercent(), String.valueOf(fontInfo.getIsDownload()), String.valueOf(fontInfo.getIsOnline()), Integer.valueOf(fontInfo.getID()) };
							writableDatabase.execSQL(sql, colItemsValue);
						}
						writableDatabase.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						writableDatabase.endTransaction();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.closeDatabase(writableDatabase);

			}
		} finally {
			DatabaseManager.unlock();
		}
	}
	
	/**
	 * Returns false on a null cursor or a query error, and saveFonts then inserts instead of
	 * updating.
	 */
	private boolean hasFont(SQLiteDatabase database, String fontId) {
		try {
			Cursor c = database.rawQuery("SELECT count(*) FROM " + tableName + " WHERE id=?", new String[] { fontId });
			if (c!=null) {
				c.moveToFirst();
				long count = c.getLong(0);
				c.close();
				if (count > 0)
					return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the font with this id, reading only the first matching row, or null when no row
	 * matches or the query fails. It takes the global lock, unlike getAllFonts.
	 */
	public FontInfo getFont(String mFontID) {
		DatabaseManager.lock();
		FontInfo mFontInfo = null;
		try {
			String sql = "SELECT name,bitmapURL,size,downloadURL,percent,isDownload,isOnline FROM " + tableName + " WHERE id=?";
			String[] selectionArgs = new String[] { mFontID };
			SQLiteDatabase readableDatabase = DatabaseManager.getHelper().getReadableDatabase();
			Cursor c = null;
			try {
				c = readableDatabase.rawQuery(sql, selectionArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if ((c != null) && (c.getCount() != 0)) {
				mFontInfo = new FontInfo();
				mFontInfo.setID(mFontID);
				c.moveToFirst();
				mFontInfo.setName(c.getString(0));
				mFontInfo.setBitMapURL(c.getString(1));
				// The size column is text and must hold a decimal long, such as "204800";
				// otherwise Long.valueOf throws and the outer catch prints it.
				mFontInfo.setSize(Long.valueOf(c.getString(2)));
				mFontInfo.setDownloadURL(c.getString(3));
				mFontInfo.setPercent(c.getInt(4));
				// Boolean.valueOf gives true only for "true" in any case, which matches what
				// saveFonts writes through String.valueOf.
				mFontInfo.setIsDownload(Boolean.valueOf(c.getString(5)));
				mFontInfo.setIsOnline(Boolean.valueOf(c.getString(6)));
				c.close();
			} else if (c != null) {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.unlock();
		}
		return mFontInfo;
	}
	
	/**
	 * Reads every font in ascending numeric id order; moveToNext from the cursor's start position
	 * visits each row once.
	 */
	public List<FontInfo> getAllFonts() {
		Cursor c = null;
		List<FontInfo> mFontInfos = new ArrayList<FontInfo>();
		DatabaseManager.getHelper().open();
		try {
			String sql = "SELECT name,bitmapURL,size,downloadURL,percent,id,isDownload,isOnline FROM " + tableName + " order by id asc";
			SQLiteDatabase readableDatabase = DatabaseManager.getHelper().getReadableDatabase();
			try {
				c = readableDatabase.rawQuery(sql, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			while (c != null && c.moveToNext()) {
				FontInfo fontInfo = new FontInfo();
				fontInfo.setName(c.getString(0));
				fontInfo.setBitMapURL(c.getString(1));
				fontInfo.setSize(Long.valueOf(c.getString(2)));
				fontInfo.setDownloadURL(c.getString(3));
				fontInfo.setPercent(c.getInt(4));
				fontInfo.setID(String.valueOf(c.getInt(5)));
				fontInfo.setIsDownload(Boolean.valueOf(c.getString(6)));
				fontInfo.setIsOnline(Boolean.valueOf(c.getString(7)));
				mFontInfos.add(fontInfo);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseManager.getHelper().release();
		}
		// When more than two fonts are stored, fontlist collects every font whose name differs
		// from both literal names, and removeAll drops those, so the result keeps only fonts
		// bearing those two names. With two or fewer rows the list is returned whole.
		if (mFontInfos != null && mFontInfos.size() > 2) {
			List<FontInfo> fontlist = new ArrayList<FontInfo>();
			for (int i = 0; i < mFontInfos.size(); i++) {
				FontInfo info = mFontInfos.get(i);
				if (info != null) {
					String name = info.getName();
					if (!"\u65b9\u6b63\u6977\u4f53".equals(name) && !"\u65b9\u6b63\u5170\u4ead\u9ed1".equals(name)) {
						fontlist.add(info);
					}	
				}
			}
			if (fontlist != null) {
				mFontInfos.removeAll(fontlist);
			}
		}
		return mFontInfos;
	}

	/**
	 * mFontID must be numeric text; otherwise Integer.valueOf throws before the database is opened
	 * and the outer catch prints it.
	 */
	public void deleteFont(String mFontID) {
		DatabaseManager.lock();
		SQLiteDatabase writableDatabase = null;
		try {
			try {
				String sql = "DELETE FROM " + tableName + " WHERE id=?";
				Object[] bindArgs = new Object[] { Integer.valueOf(mFontID) };
				writableDatabase = DatabaseManager.getHelper().getWritableDatabase();
				DatabaseManager.beginTransaction(writableDatabase);
				try {
					writableDatabase.execSQL(sql, bindArgs);
					writableDatabase.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					writableDatabase.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.closeDatabase(writableDatabase);

			}
		} finally {
			DatabaseManager.unlock();
		}
	}

	/**
	 * Same close path that FolderDatabase uses, called after endTransaction and before unlock.
	 */
	private void closeDatabase(SQLiteDatabase sqLiteDatabase) {
		DatabaseManager.getHelper().closeDatabase(sqLiteDatabase);
	}
}
