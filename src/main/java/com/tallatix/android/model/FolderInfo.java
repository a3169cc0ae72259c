/*
 * Immutable pair of an int folder id and a name, both set once in the constructor; there are no
 * setters, so changing either means building a new instance.
 */
package com.tallatix.android.model;

public class FolderInfo {
    private int folderId;
    private String folderName;

    public FolderInfo(int folderId, String folderName) {
        this.folderId = folderId;
        this.folderName = folderName;
    }

    public int getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }
}
