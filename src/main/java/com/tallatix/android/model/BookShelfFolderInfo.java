/*
 * Holds a shelf folder item: an int id, a name and the books it holds.
 */
package com.tallatix.android.model;

import java.util.ArrayList;
import java.util.List;

public class BookShelfFolderInfo extends BookShelfItemInfo {
    private int folderId;
    private String folderName;
    /**
     * Starts as an empty ArrayList, so getBookInfos is non-null until null is set. The setter
     * stores the given list itself, and nothing here stops the same bookId from being added twice.
     */
    private List<BookInfo> bookInfos = new ArrayList<BookInfo>();

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public List<BookInfo> getBookInfos() {
        return bookInfos;
    }

    public void setBookInfos(List<BookInfo> bookInfos) {
        this.bookInfos = bookInfos;
    }
}
