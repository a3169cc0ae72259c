/*
 * Read-only book record with id, name, author, cover address, intro and a url. There are no
 * setters, so every field stays null unless something outside these methods fills it. Its fields
 * match OperationTopBookInfo's plus url.
 */
package com.tallatix.android.model.json;

public class CategoryBookBean {
    private String bookId;
    private String bookName;
    private String bookAuthor;
    private String bookCoverPicUrl;
    private String bookIntro;
    private String url;

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public String getBookCoverPicUrl() {
        return bookCoverPicUrl;
    }

    public String getBookIntro() {
        return bookIntro;
    }

    public String getUrl() {
        return url;
    }
}
