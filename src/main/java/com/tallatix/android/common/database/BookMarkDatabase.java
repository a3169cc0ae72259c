/*
 * Bookmarks as JSON rows, with bookPath and offset copied into their own columns so that range
 * lookups and deletes need not parse JSON.
 */
package com.tallatix.android.common.database;

import com.tallatix.android.model.BookMarkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmarks by book path (a file path, or book and chapter for online books) and text offset.
 */
public class BookMarkDatabase {
    public static String tableName = "t_bookmark";
    public static String createSql = "_id integer primary key autoincrement,bookPath varchar(500),offset integer,info text";

    /**
     * All marks go in one transaction. Nothing prevents two rows with the same path and offset,
     * and deleteBookMark then removes both.
     */
    public void insertBookMarks(List<BookMarkInfo> marks) {
        List<String> sqls = new ArrayList<String>();
        List<Object[]> args = new ArrayList<Object[]>();
        for (BookMarkInfo mark : marks) {
            sqls.add("INSERT INTO " + tableName + "(bookPath,offset,info) VALUES (?,?,?)");
            args.add(new Object[]{mark.getBookPath(), mark.getOffset(), JsonRows.GSON.toJson(mark)});
        }
        JsonRows.execute(sqls, args);
    }

    /**
     * The marks from offset from (included) to offset to (excluded), in text order.
     */
    public List<BookMarkInfo> queryBookMarks(String bookPath, int from, int to) {
        // Example: from 100 and to 200 returns marks at offsets 100 through 199; a mark at 200
        // belongs to the next range.
        return JsonRows.query("SELECT info FROM " + tableName + " WHERE bookPath=? and offset>=? and offset<? order by offset asc",
                new String[]{bookPath, String.valueOf(from), String.valueOf(to)}, BookMarkInfo.class);
    }

    public void deleteBookMark(String bookPath, int offset) {
        JsonRows.execute("DELETE FROM " + tableName + " WHERE bookPath=? and offset=?", bookPath, offset);
    }
}
