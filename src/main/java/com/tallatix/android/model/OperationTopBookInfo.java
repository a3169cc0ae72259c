/*
 * Mutable record of one book: id, name, author, cover picture address and intro text, all Strings
 * with plain accessors and no validation. CategoryBookBean has the same fields plus a url, but the
 * two types are unrelated, so values must be copied between them field by field.
 */
package com.tallatix.android.model;

public class OperationTopBookInfo {
    private String bookId;
    private String bookName;
    private String bookAuthor;
    private String bookCoverPicUrl;
    private String bookIntro;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public String getBookCoverPicUrl() {
        return bookCoverPicUrl;
    }

    public void setBookCoverPicUrl(String bookCoverPicUrl) {
        this.bookCoverPicUrl = bookCoverPicUrl;
    }

    public String getBookIntro() {
        return bookIntro;
    }

    public void setBookIntro(String bookIntro) {
        this.bookIntro = bookIntro;
    }
}
