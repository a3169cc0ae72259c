/*
 * Chapter objects stored as JSON and keyed by bookId and chapterNum. saveChapter keeps at most one
 * row per pair, and reads return a book's chapters in number order.
 */
package com.tallatix.android.common.database;

import com.tallatix.android.model.ChapterInfo;

import java.util.Arrays;
import java.util.List;

/**
 * The chapters whose text has been downloaded, one row per book and chapter number. A row whose
 * file has gone missing tells the startup download which chapters to fetch again.
 */
public class ChapterStore {
    public static String tableName = "t_chapter";
    public static String createSql = "_id integer primary key autoincrement,bookId varchar(200),chapterNum integer,info text";

    public List<ChapterInfo> getChapters(String bookId) {
        return JsonRows.query("SELECT info FROM " + tableName + " WHERE bookId=? order by chapterNum asc",
                new String[]{bookId}, ChapterInfo.class);
    }

    public void saveChapter(String bookId, ChapterInfo chapter) {
        // Delete then insert in one transaction, so saving chapter 4 twice leaves one row holding
        // the later object. If the insert fails, the old row stays.
        JsonRows.execute(Arrays.asList(
                "DELETE FROM " + tableName + " WHERE bookId=? and chapterNum=?",
                "INSERT INTO " + tableName + "(bookId,chapterNum,info) VALUES (?,?,?)"),
                Arrays.asList(new Object[]{bookId, chapter.getChapterNum()},
                        new Object[]{bookId, chapter.getChapterNum(), JsonRows.GSON.toJson(chapter)}));
    }

    public void deleteChapter(String bookId, int chapterNum) {
        // Removes only the table row for that book and chapter number.
        JsonRows.execute("DELETE FROM " + tableName + " WHERE bookId=? and chapterNum=?", bookId, chapterNum);
    }
}
